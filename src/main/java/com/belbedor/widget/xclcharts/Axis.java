package com.belbedor.widget.xclcharts;

import android.graphics.Color;
import android.graphics.Paint;

import com.belbedor.widget.xclcharts.formatter.StringAxisFormatter;

/**
 * One axis of a LineChart: its line, tick marks, grid lines and labels.
 */
public class Axis {

	boolean lineVisible = true;
	boolean ticksVisible = true;
	boolean gridVisible = true;
	boolean labelsVisible = true;
	int labelMargin = 6;
	StringAxisFormatter formatter;
	final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	Axis() {
		linePaint.setColor(Color.LTGRAY);
		labelPaint.setColor(Color.GRAY);
	}

	/** Shows or hides the axis line. */
	public void a(boolean visible) {
		lineVisible = visible;
	}

	/** Shows or hides the tick marks. */
	public void b(boolean visible) {
		ticksVisible = visible;
	}

	/** Shows or hides the grid lines drawn across the plot at each tick. */
	public void c(boolean visible) {
		gridVisible = visible;
	}

	String label(String text) {
		return formatter == null ? text : formatter.format(text);
	}

	/**
	 * The value axis: its maximum, the step between ticks and a label formatter.
	 */
	public static class Data extends Axis {
		double max;
		double step;

		/** Largest value of the axis. */
		public void a(double axisMax) {
			max = axisMax;
		}

		/** Value between two ticks; 0 or less draws no ticks. */
		public void b(double axisStep) {
			step = axisStep;
		}

		/** Formats each label before it is drawn. */
		public void a(StringAxisFormatter labelFormatter) {
			formatter = labelFormatter;
		}
	}

	/**
	 * The category axis: its labels can be hidden, spaced from the axis and restyled.
	 */
	public static class Category extends Axis {

		/** Shows or hides the labels. */
		public void d(boolean visible) {
			labelsVisible = visible;
		}

		/** Space between the axis and its labels. */
		public void b(int margin) {
			labelMargin = margin;
		}

		/** Paint of the labels. */
		public Paint e() {
			return labelPaint;
		}
	}
}
