package com.belbedor.context;

import android.util.Log;

/**
 * 常用日志
 */
public final class AppLog {
	/**
	 * Master switch. A message is written only when both this and its level flag are true. The
	 * level flags are package-private, so classes in com.belbedor.context can turn single levels off.
	 */
	private static boolean enabled = true;

	static boolean verboseEnabled = true;
	static boolean debugEnabled = true;
	static boolean infoEnabled = true;
	static boolean warnEnabled = true;
	static boolean errorEnabled = true;
	
	/**
	 * Error message
	 * 
	 * @param message
	 *            the message
	 */
	public static void logError(String message) {
		if (errorEnabled && enabled) {
			// Always uses the fixed tag and passes no throwable, so no stack trace is logged.
			Log.e("AcmeApp",  message, null);
		}
	}

	/**
	 * Verbose message
	 * 
	 * @param tag
	 *            the tag
	 * @param message
	 *            the message
	 */
	public static void logVerbose(String tag, String message) {
		if (verboseEnabled&& enabled) {
			Log.v(tag, message);
		}
	}

	/**
	 * Exception message
	 * 
	 * @param tag
	 *            the tag
	 * @param message
	 *            the message
	 * @param throwable
	 *            the throwable
	 */
	public static void logException(String tag, String message,
			Throwable throwable) {
		// Gated by errorEnabled, the same flag as the plain error methods.
		if (errorEnabled&& enabled) {
			Log.e(tag, message, throwable);
		}
	}

	/**
	 * Debug message
	 * 
	 * @param tag
	 *            the tag
	 * @param message
	 *            the message
	 */
	public static void logDebug(String tag, String message) {
		if (debugEnabled&& enabled) {
			Log.d(tag, message);
		}
	}

	/**
	 * Info message
	 * 
	 * @param tag
	 *            the tag
	 * @param message
	 *            the message
	 */
	public static void logInfo(String tag, String message) {
		if (infoEnabled&& enabled) {
			Log.i(tag, message);
		}
	}

	/**
	 * Warning message
	 * 
	 * @param tag
	 *            the tag
	 * @param message
	 *            the message
	 */
	public static void logWarn(String tag, String message) {
		if (warnEnabled&& enabled) {
			Log.w(tag, message);
		}
	}

	/**
	 * Error message
	 * 
	 * @param tag
	 *            the tag
	 * @param message
	 *            the message
	 */
	public static void logErrorMessage(String tag, String message) {
		if (errorEnabled&& enabled) {
			Log.e(tag, message);
		}
	}
}
