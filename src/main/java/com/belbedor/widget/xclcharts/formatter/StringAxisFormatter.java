package com.belbedor.widget.xclcharts.formatter;

/**
 * Turns an axis label into the text shown for it.
 */
public interface StringAxisFormatter {
	String format(String value);
}
