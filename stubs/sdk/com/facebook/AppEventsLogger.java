package com.facebook;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Facebook SDK's app events logger, under the short names the app calls: a() the
 * app was activated, b() deactivated. Each event goes to the log under "AppEventsLogger".
 */
public class AppEventsLogger {
	public static void a(Context context) {
		Log.i("AppEventsLogger", "activate " + context.getClass().getName());
	}

	public static void b(Context context) {
		Log.i("AppEventsLogger", "deactivate " + context.getClass().getName());
	}
}
