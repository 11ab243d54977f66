package com.belbedor.widget.xclcharts.common;

import android.graphics.Paint;

/**
 * Text measures of a paint.
 */
public class PaintHelper {

	private static final PaintHelper instance = new PaintHelper();

	public static PaintHelper getInstance() {
		return instance;
	}

	/**
	 * Height of one line of text drawn with the paint, rounded up.
	 */
	public static int getPaintFontHeight(Paint paint) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		return (int) Math.ceil(fm.descent - fm.ascent);
	}
}
