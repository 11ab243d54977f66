/*
 * Adapts TestLineChartActivity's chart to StringAxisFormatter by reading each label as a number
 * and printing it rounded.
 */
package com.belbedor.test;

import java.text.DecimalFormat;

import com.belbedor.widget.xclcharts.formatter.StringAxisFormatter;

/**
 * Formats the test chart's axis labels as whole numbers.
 */
final class StringAxisFormatterActivityHelper implements StringAxisFormatter {
	StringAxisFormatterActivityHelper(TestLineChartActivity activity) {
		this.activity = activity;
	}

	final TestLineChartActivity activity;

	@Override
	public final String format(String value) {
		// A label that is not numeric makes parseDouble throw NumberFormatException; "12.5" gives
		// "12" by half-even rounding.
		return new DecimalFormat("#0").format(Double.parseDouble(value));
	}
}
