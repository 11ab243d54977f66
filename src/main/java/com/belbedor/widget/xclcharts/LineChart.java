package com.belbedor.widget.xclcharts;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;

import com.belbedor.widget.xclcharts.a.b;
import com.belbedor.widget.xclcharts.formatter.DoubleAxisFormatter;
import com.belbedor.widget.xclcharts.renderer.XEnum;

import java.util.LinkedList;
import java.util.List;

/**
 * Line chart: each series is drawn over the categories as a line above a filled area, with a data
 * axis on the left (a()), a category axis at the bottom (b()), a legend (g()) and a plot area
 * (e()).
 */
public class LineChart {

	private int paddingLeft, paddingTop, paddingRight, paddingBottom;
	private List<String> categories = new LinkedList<String>();
	private List<b> series = new LinkedList<b>();
	private final Axis.Data dataAxis = new Axis.Data();
	private final Axis.Category categoryAxis = new Axis.Category();
	private final Legend legend = new Legend();
	private final PlotArea plotArea = new PlotArea();
	private boolean categoryAxisVisible = true;
	private boolean dataAxisVisible = true;
	private int labelStep = 1;
	private DoubleAxisFormatter itemFormatter;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/** Space left, top, right and bottom between the view's edges and the plot. */
	public void a(int left, int top, int right, int bottom) {
		paddingLeft = left;
		paddingTop = top;
		paddingRight = right;
		paddingBottom = bottom;
	}

	/** Category labels, one per point. */
	public void a(List<String> labels) {
		categories = labels;
	}

	/** The series to draw. */
	public void b(List<b> data) {
		series = data;
	}

	public Axis.Data a() {
		return dataAxis;
	}

	public Axis.Category b() {
		return categoryAxis;
	}

	public Legend g() {
		return legend;
	}

	public PlotArea e() {
		return plotArea;
	}

	/** Shows or hides the category (X) axis. */
	public void a(boolean visible) {
		categoryAxisVisible = visible;
	}

	/** Shows or hides the data (Y) axis. */
	public void b(boolean visible) {
		dataAxisVisible = visible;
	}

	/** Only every step-th category label is drawn, starting with the first. */
	public void a(int step) {
		labelStep = step;
	}

	/** Formats the values written beside the marked points. */
	public void a(DoubleAxisFormatter formatter) {
		itemFormatter = formatter;
	}

	/**
	 * Draws the chart into a canvas of the given size.
	 */
	public void render(Canvas canvas, int width, int height) {
		float left = paddingLeft, top = paddingTop, right = width - paddingRight, bottom = height - paddingBottom;
		double max = dataAxis.max > 0 ? dataAxis.max : 1;
		float step = categories.size() > 1 ? (right - left) / (categories.size() - 1) : 0;
		if (plotArea.backgroundVisible) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(plotArea.backgroundColor);
			canvas.drawRect(left, top, right, bottom, paint);
		}
		if (dataAxisVisible) {
			Axis.Data axis = dataAxis;
			axis.labelPaint.setTextAlign(Paint.Align.RIGHT);
			for (double v = 0; axis.step > 0 && v <= axis.max; v += axis.step) {
				float y = (float) (bottom - (bottom - top) * v / max);
				if (axis.gridVisible) canvas.drawLine(left, y, right, y, axis.linePaint);
				if (axis.ticksVisible) canvas.drawLine(left - 6, y, left, y, axis.linePaint);
				if (axis.labelsVisible) canvas.drawText(axis.label(String.valueOf(v)), left - axis.labelMargin, y, axis.labelPaint);
			}
			if (axis.lineVisible) canvas.drawLine(left, top, left, bottom, axis.linePaint);
		}
		if (categoryAxisVisible) {
			Axis axis = categoryAxis;
			axis.labelPaint.setTextAlign(Paint.Align.CENTER);
			for (int i = 0; i < categories.size(); i++) {
				float x = left + i * step;
				if (axis.gridVisible) canvas.drawLine(x, top, x, bottom, axis.linePaint);
				if (axis.ticksVisible) canvas.drawLine(x, bottom, x, bottom + 6, axis.linePaint);
				if (axis.labelsVisible && i % Math.max(1, labelStep) == 0) {
					canvas.drawText(axis.label(categories.get(i)), x, bottom + axis.labelMargin - axis.labelPaint.ascent(), axis.labelPaint);
				}
			}
			if (axis.lineVisible) canvas.drawLine(left, bottom, right, bottom, axis.linePaint);
		}
		float legendY = top;
		for (b s : series) {
			Path line = new Path();
			for (int i = 0; i < s.values.size(); i++) {
				float x = left + i * step;
				float y = (float) (bottom - (bottom - top) * s.values.get(i) / max);
				if (i == 0) line.moveTo(x, y); else line.lineTo(x, y);
			}
			if (s.values.isEmpty()) continue;
			Path area = new Path(line);
			area.lineTo(left + (s.values.size() - 1) * step, bottom);
			area.lineTo(left, bottom);
			area.close();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(s.areaColor);
			canvas.drawPath(area, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(3);
			paint.setColor(s.lineColor);
			canvas.drawPath(line, paint);
			paint.setStyle(Paint.Style.FILL);
			for (int i = 0; s.dotStyle != XEnum.DotStyle.HIDE && i < s.values.size(); i++) {
				float x = left + i * step;
				float y = (float) (bottom - (bottom - top) * s.values.get(i) / max);
				canvas.drawCircle(x, y, 5, paint);
				canvas.drawText(itemFormatter == null ? String.valueOf(s.values.get(i)) : itemFormatter.format(s.values.get(i)), x, y - 8, paint);
			}
			if (legend.visible && !TextUtils.isEmpty(s.key)) {
				legendY += paint.getTextSize() + 4;
				canvas.drawRect(right - 100, legendY - paint.getTextSize(), right - 100 + paint.getTextSize(), legendY, paint);
				paint.setColor(Color.DKGRAY);
				canvas.drawText(s.key, right - 96 + paint.getTextSize(), legendY, paint);
			}
		}
		if (legend.visible && legend.boxVisible && legendY > top) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(1);
			paint.setColor(Color.GRAY);
			canvas.drawRect(right - 104, top, right, legendY + 4, paint);
		}
	}

	/**
	 * Key of the series, drawn at the top right.
	 */
	public static class Legend {
		boolean visible = true;
		boolean boxVisible = true;

		/** Hides the legend. */
		public void a() {
			visible = false;
		}

		/** Hides the box around the legend. */
		public void c() {
			boxVisible = false;
		}
	}

	/**
	 * The rectangle the series are drawn in.
	 */
	public static class PlotArea {
		boolean backgroundVisible;
		int backgroundColor = 0x33FFFFFF;

		/** Fills the plot area with its background colour. */
		public void a() {
			backgroundVisible = true;
		}

		/** Leaves the plot area transparent. */
		public void b() {
			backgroundVisible = false;
		}
	}
}
