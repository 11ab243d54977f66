/*
 * Formats axis values as whole numbers with DecimalFormat "#0", which rounds half to even, so 2.5
 * prints "2" and 3.5 prints "4".
 */
package com.belbedor.zfitapp;

import java.text.DecimalFormat;

import com.belbedor.widget.xclcharts.formatter.DoubleAxisFormatter;

final class ChartValueFormatter implements DoubleAxisFormatter {
    ChartValueFormatter(FriendInfoDetailActivity activity) { this.activity = activity; }
    final FriendInfoDetailActivity activity;

    @Override
    public final String format(Double value) {
	DecimalFormat df = new DecimalFormat("#0");
	return df.format(value).toString();
    }
}
