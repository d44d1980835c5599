// Stand-in for the maker's framework: the callback that DDHttp hands a response to.
package com.android.volley;

import com.alsavo.http.NetCode;

public abstract class RequestCallBack<T> {
	public String resultData;
	private String response;

	public final void deliver(String text) {
		response = text;
		onResponse(text);
	}

	public abstract void onResponse(String data);

	public abstract void onError(NetCode netCode);

	protected abstract void onSuccess(int code, String msg, String data);

	protected abstract void onFail(int code, String msg);

	/** The whole response text, as the server sent it. */
	public String getData() {
		return response;
	}
}
