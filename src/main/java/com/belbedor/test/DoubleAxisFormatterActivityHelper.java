/*
 * Adapts TestLineChartActivity's chart to DoubleAxisFormatter, turning each Double point value
 * into text with no decimal places.
 */
package com.belbedor.test;

import java.text.DecimalFormat;

import com.belbedor.widget.xclcharts.formatter.DoubleAxisFormatter;

/**
 * Formats the test chart's point values as whole numbers.
 */
final class DoubleAxisFormatterActivityHelper implements DoubleAxisFormatter {
	DoubleAxisFormatterActivityHelper(TestLineChartActivity activity) {
		this.activity = activity;
	}

	final TestLineChartActivity activity;

	@Override
	public final String format(Double value) {
		// The "#0" pattern rounds half-even, so 2.5 gives "2" and 3.7 gives "4".
		return new DecimalFormat("#0").format(value);
	}
}
