package com.belbedor.widget.linechart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * Empty background of a line chart: the left and bottom axes at LineChartView's default padding
 * and a horizontal grid line every diff pixels, so a LineChartView laid over it lines up.
 */
public class BlankChartView extends LineChartView {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int diff = 40;

	public BlankChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAxisColor(int color) {
		paint.setColor(color);
	}

	public void setStokeWidth(int width) {
		paint.setStrokeWidth(width);
	}

	/**
	 * Pixels between two grid lines.
	 */
	public void setDiff(int pixels) {
		diff = pixels;
	}

	/**
	 * Draws the background again with the current settings.
	 */
	public void initChart() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int[] padding = getBarLnDefaultSpadding();
		float left = padding[0], top = padding[1], right = getWidth() - padding[2], bottom = getHeight() - padding[3];
		canvas.drawLine(left, top, left, bottom, paint);
		canvas.drawLine(left, bottom, right, bottom, paint);
		for (float y = bottom - diff; diff > 0 && y > top; y -= diff) {
			canvas.drawLine(left, y, right, y, paint);
		}
	}
}
