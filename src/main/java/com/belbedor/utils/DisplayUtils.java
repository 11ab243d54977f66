package com.belbedor.utils;

import android.content.Context;

/**
 * dp and sp to pixels for the charts.
 */
public final class DisplayUtils {

	public static int dpToPx(Context context, float dp) {
		return DensityUtils.dpToPx(context, dp);
	}

	public static int spToPx(Context context, float sp) {
		return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}

}
