/*
 * Receives a tapped calendar day's button and its statistics, which may be null.
 */
package com.belbedor.adapter;

import android.view.View;

import com.belbedor.bean.DataStatistical;

public abstract interface OnDayClickListener {
	public abstract void onDayClick(View paramView,
			DataStatistical paramDataStatistical);
}
