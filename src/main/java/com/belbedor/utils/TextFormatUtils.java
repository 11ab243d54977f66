package com.belbedor.utils;

import java.util.Locale;

/**
 * Text for numbers shown to the user.
 */
public final class TextFormatUtils {

	/**
	 * A size in bytes as megabytes, e.g. 2621440 gives "2.50MB".
	 */
	public static String format(int bytes) {
		return String.format(Locale.US, "%.2fMB", bytes / 1048576f);
	}

}
