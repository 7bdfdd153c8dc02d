/*
 * Thin static wrappers over a single Gson instance that every call reuses.
 */
package com.valvitor.api.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Gson (de)serialisation of the objects kept in SharedPreferences.
 */
public class JSON {
	private static final Gson gson = new Gson();

	public static String toJsonString(Object obj) {
		return gson.toJson(obj);
	}

	/**
	 * Throws the unchecked JsonParseException on bad input.
	 */
	public static <T> T toObject(String json, Class<T> clazz) {
		return gson.fromJson(json, clazz);
	}

	/**
	 * null on bad input.
	 */
	public static <T> T toObjectNoExp(String json, Class<T> clazz) {
		try {
			// Only JsonParseException and its subclasses become null; other runtime errors still
			// propagate.
			return gson.fromJson(json, clazz);
		} catch (JsonParseException e) {
			return null;
		}
	}

	/**
	 * For generic collections: pass new TypeToken<ArrayList<X>>(){}.getType().
	 */
	public static <T> T toArrayList(String json, Type type) {
		// A Type can carry generic arguments that a Class cannot, which is why this overload
		// exists.
		return gson.fromJson(json, type);
	}
}
