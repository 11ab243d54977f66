/*
 * Formats label values as whole numbers with the DecimalFormat pattern "#0"; for example 59.8
 * becomes "60".
 */
package com.belbedor.fragment.menu;

import java.text.DecimalFormat;

final class MainIntegerLabelFormatter implements com.belbedor.widget.xclcharts.formatter.DoubleAxisFormatter {
	@Override
	public final String format(Double double1) {
		return new DecimalFormat("#0").format(double1).toString();
	}

	MainIntegerLabelFormatter(MainFragment mainfragment) {
		mainFragment = mainfragment;
	}
	final MainFragment mainFragment;
}
