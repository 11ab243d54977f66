/*
 * Formats axis values as whole numbers with the DecimalFormat pattern "#0"; for example 12.4
 * becomes "12".
 */
package com.belbedor.fragment.menu;

import java.text.DecimalFormat;

final class MainIntegerAxisFormatter implements com.belbedor.widget.xclcharts.formatter.DoubleAxisFormatter {
	@Override
	public final String format(Double double1) {
		return new DecimalFormat("#0").format(double1).toString();
	}

	MainIntegerAxisFormatter(MainFragment mainfragment) {
		mainFragment = mainfragment;
	}
	final MainFragment mainFragment;
}
