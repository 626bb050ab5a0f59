package com.zalveno.familykid.util;

import com.google.gson.Gson;

public class JSONUtils {

	private static final Gson gson = new Gson();

	/**
	 * Gson parsing: JSON numbers come back as Double, objects as Map, arrays as List. Gives null
	 * for null or malformed text, since callers parse outside their try.
	 */
	public static <T> T fromJson(String json, Class<T> cls) {
		if (json == null)
			return null;
		try {
			return gson.fromJson(json, cls);
		} catch (RuntimeException e) {
			Mlog.e("bad json: " + json);
			return null;
		}
	}
}
