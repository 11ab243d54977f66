/*
 * Gson deserializer that turns a JSON string of the form "yyyy-MM-dd HH:mm:ss" into a Date in the
 * default time zone. When parsing fails it prints the stack trace and returns null.
 */
package com.belbedor.utils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

final class DefaultDateDeserializer implements JsonDeserializer {

	private static Date parseDate(JsonElement json) {
		// A new SimpleDateFormat is built per call because instances are not thread-safe to share.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateAsString = json.getAsString();
		Date date = null;
		try {
			date = simpleDateFormat.parse(dateAsString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	@Override
	public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		return parseDate(json);
	}
}
