/*
 * Parses a value string as a double and formats it with the pattern "#0", so "99.6" becomes "100";
 * a string that is not a number throws NumberFormatException.
 */
package com.belbedor.fragment.menu;

import java.text.DecimalFormat;

final class MainStringValueFormatter implements com.belbedor.widget.xclcharts.formatter.StringAxisFormatter {
	@Override
	public final String format(String s) {
		Double double1 = Double.parseDouble(s);
		return new DecimalFormat("#0").format(double1).toString();
	}

	MainStringValueFormatter(MainFragment mainfragment) {
		mainFragment = mainfragment;
	}
	final MainFragment mainFragment;
}
