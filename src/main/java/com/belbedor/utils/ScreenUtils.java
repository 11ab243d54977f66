/*
 * Reads the display width in pixels from the context's current DisplayMetrics.
 */
package com.belbedor.utils;

import android.content.Context;

/**
 * Screen size.
 */
public final class ScreenUtils {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

}
