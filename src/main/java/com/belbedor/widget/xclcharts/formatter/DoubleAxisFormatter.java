package com.belbedor.widget.xclcharts.formatter;

/**
 * Turns a chart value into the text shown for it.
 */
public interface DoubleAxisFormatter {
	String format(Double value);
}
