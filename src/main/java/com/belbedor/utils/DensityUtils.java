/*
 * Static display helpers built on the context's DisplayMetrics, plus a launcher that starts a
 * screen by explicit intent.
 */
package com.belbedor.utils;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;

/**
 * dp to pixels, the screen width, and opening a screen.
 */
public final class DensityUtils {

	public static int dpToPx(Context context, float dp) {
		// Adding 0.5 before the int cast rounds to nearest: 3 dp at density 1.5 is 4.5, which
		// gives 5.
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics()) + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static void startActivity(Context context, Class<?> cls) {
		context.startActivity(new Intent(context, cls));
	}

}
