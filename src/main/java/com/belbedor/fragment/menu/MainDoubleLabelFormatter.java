package com.belbedor.fragment.menu;

import java.text.DecimalFormat;

final class MainDoubleLabelFormatter implements com.belbedor.widget.xclcharts.b.b {
	@Override
	public final String a(Double double1) {
		return new DecimalFormat("#0").format(double1).toString();
	}

	MainDoubleLabelFormatter(MainFragment mainfragment) {
		mainFragment = mainfragment;
	}
	final MainFragment mainFragment;
}
