// Stand-in for the maker's framework: the form parameters of a POST.
package com.alsavo.http;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		params.put(key, value);
	}

	public void add(String key, String value) {
		put(key, value);
	}

	boolean has(String key) {
		return params.get(key) != null;
	}

	@Override
	public String toString() {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (e.getValue() != null) {
				body.append(body.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(encode(e.getValue()));
			}
		}
		return body.toString();
	}

	static String encode(String value) {
		return URLEncoder.encode(value, StandardCharsets.UTF_8);
	}
}
