// Stand-in for the maker's framework: the {"code", "msg", "data"} envelope of an answer.
package com.alsavo.http.data;

import com.alsavo.utils.DDJsonUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class ResultBean {
	public final int code;
	public final String msg;
	public final String data;

	public ResultBean(String json) {
		JsonObject result = JsonParser.parseString(json).getAsJsonObject();
		code = result.get("code").getAsInt();
		msg = DDJsonUtils.textOf(result.get("msg"));
		data = DDJsonUtils.textOf(result.get("data"));
	}
}
