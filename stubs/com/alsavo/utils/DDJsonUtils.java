// Stand-in for the maker's framework: JSON helpers over Gson.
package com.alsavo.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public class DDJsonUtils {
	private static final Gson GSON = new Gson();

	public static Gson getGson() {
		return GSON;
	}

	public static String parseJsonBykey(String json, String key) {
		return textOf(JsonParser.parseString(json).getAsJsonObject().get(key));
	}

	public static <T> T parseBean(String json, Class<T> type) {
		return GSON.fromJson(json, type);
	}

	public static String textOf(JsonElement value) {
		if (value == null || value.isJsonNull()) {
			return null;
		}
		return value.isJsonPrimitive() ? value.getAsString() : value.toString();
	}
}
