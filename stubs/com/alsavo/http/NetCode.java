// Stand-in for the maker's framework: result codes of a request.
package com.alsavo.http;

public enum NetCode {
	RESULT_OK(0, "成功"), NET_ERROR(-1, "网络错误"), DATA_ERROR(-2, "数据错误");

	public final int code;
	public final String codeStr;

	NetCode(int code, String codeStr) {
		this.code = code;
		this.codeStr = codeStr;
	}
}
