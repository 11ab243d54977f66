/*
 * Formats chart label values as whole numbers with the DecimalFormat pattern "#0"; for example
 * 72.6 becomes "73".
 */
package com.belbedor.fragment.menu;

import java.text.DecimalFormat;

final class MainDoubleLabelFormatter implements com.belbedor.widget.xclcharts.formatter.DoubleAxisFormatter {
	@Override
	public final String format(Double double1) {
		return new DecimalFormat("#0").format(double1).toString();
	}

	MainDoubleLabelFormatter(MainFragment mainfragment) {
		mainFragment = mainfragment;
	}
	final MainFragment mainFragment;
}
