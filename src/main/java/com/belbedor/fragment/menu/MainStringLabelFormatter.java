/*
 * Parses a label string as a double and formats it with the pattern "#0", so "3.2" becomes "3"; a
 * string that is not a number throws NumberFormatException.
 */
package com.belbedor.fragment.menu;

import java.text.DecimalFormat;

final class MainStringLabelFormatter implements com.belbedor.widget.xclcharts.formatter.StringAxisFormatter {
	@Override
	public final String format(String s) {
		Double double1 = Double.parseDouble(s);
		return new DecimalFormat("#0").format(double1).toString();
	}

	MainStringLabelFormatter(MainFragment mainfragment) {
		mainFragment = mainfragment;
	}
	final MainFragment mainFragment;
}
