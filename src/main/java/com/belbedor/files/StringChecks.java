package com.belbedor.files;

/**
 * String tests used by the photo flows.
 */
public final class StringChecks {
	/**
	 * True for null or a string of only white space.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
