/*
 * Wraps Gson with date handling. fromJson reads dates as "yyyy-MM-dd HH:mm:ss", fromJsonWithFormat
 * uses the caller's pattern, and toJson writes the first pattern so fromJson can read its output
 * back. A fresh Gson is built per call, and unparseable dates become null instead of failing.
 */
package com.belbedor.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Date;

public final class JsonUtils {

	public static <T>T fromJson(String json, Class<T> classOfT) {
		Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new DefaultDateDeserializer()).setDateFormat
				("yyyy-MM-dd HH:mm:ss").create();
		if (gson != null) {
			return gson.fromJson(json, classOfT);
		}
		return null;
	}

	public static <T>T fromJsonWithFormat(String json, Class<T> classOfT, String format) {
		Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new PatternDateDeserializer(format))
				.setDateFormat(format).create();
		if (gson != null) {
			return gson.fromJson(json, classOfT);
		}
		return null;
	}

	public static String toJson(Object ob) {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		return gson.toJson(ob);
	}

}
