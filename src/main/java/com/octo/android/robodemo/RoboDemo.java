package com.octo.android.robodemo;

import android.content.Context;

/**
 * Remembers, per demo id, whether a demo is not to be shown again.
 */
public final class RoboDemo {

	private static final String PREFERENCES = "robodemo";

	/**
	 * True when the demo with this id is not to be shown again.
	 */
	public static boolean isNeverShowAgain(Context context, String demoId) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean(demoId, false);
	}

	/**
	 * Records whether the demo with this id is not to be shown again.
	 */
	public static void setNeverShowAgain(Context context, String demoId, boolean neverAgain) {
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean(demoId, neverAgain).apply();
	}
}
