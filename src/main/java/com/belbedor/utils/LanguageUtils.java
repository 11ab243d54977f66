/*
 * Reports whether the default locale's language code equals "en", ignoring case; an empty code
 * gives false.
 */
package com.belbedor.utils;

import android.text.TextUtils;

import java.util.Locale;

public final class LanguageUtils {

	public static boolean isEnglish() {
		Locale locale = Locale.getDefault();
		String language = locale.getLanguage();
		if ((!TextUtils.isEmpty(language)) && (language.equalsIgnoreCase("en"))) {
			return true;
		}
		return false;
	}
}
