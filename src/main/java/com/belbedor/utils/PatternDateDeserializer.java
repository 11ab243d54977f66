/*
 * Gson deserializer that parses a JSON string into a Date with the pattern given at construction.
 * If the text does not match, it prints the stack trace and returns null.
 */
package com.belbedor.utils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

final class PatternDateDeserializer implements JsonDeserializer {

	private final String pattern;

	PatternDateDeserializer(String f) {
		pattern = f;
	}

	private Date parseDate(JsonElement json) {
		// An invalid pattern is only detected here, where the SimpleDateFormat constructor throws
		// IllegalArgumentException on every deserialization.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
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
