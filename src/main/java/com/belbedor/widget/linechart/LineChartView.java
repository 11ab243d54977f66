package com.belbedor.widget.linechart;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.belbedor.widget.xclcharts.LineChart;

/**
 * View that draws a LineChart filling its whole area.
 */
public class LineChartView extends View {

	private final LineChart chart = new LineChart();

	public LineChartView(Context context) {
		super(context);
	}

	public LineChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The year and month the chart belongs to; the chart's categories carry its days.
	 */
	public LineChartView(Context context, int year, int month) {
		super(context);
	}

	public LineChart getChart() {
		return chart;
	}

	/**
	 * Default padding, left, top, right and bottom, in pixels: room for the value labels on the
	 * left and the category labels below.
	 */
	public int[] getBarLnDefaultSpadding() {
		float density = getResources().getDisplayMetrics().density;
		return new int[] { (int) (30 * density), (int) (10 * density), (int) (10 * density), (int) (20 * density) };
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		chart.render(canvas, getWidth(), getHeight());
	}
}
