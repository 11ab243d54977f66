/*
 * Formats axis label strings as whole numbers: the text is parsed to a double and printed with no
 * decimals, so "12.7" becomes "13".
 */
package com.belbedor.zfitapp;

import java.text.DecimalFormat;

import com.belbedor.widget.xclcharts.formatter.StringAxisFormatter;

final class ChartLabelFormatter implements StringAxisFormatter {
    ChartLabelFormatter(FriendInfoDetailActivity activity) { this.activity = activity; }
    final FriendInfoDetailActivity activity;

    @Override
    public final String format(String value) {
	Double d = Double.parseDouble(value);
	DecimalFormat df = new DecimalFormat("#0");
	return df.format(d).toString();
    }
}
