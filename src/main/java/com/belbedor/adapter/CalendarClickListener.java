/*
 * Click handler bound to one calendar cell, carrying that day's statistics, possibly null.
 */
package com.belbedor.adapter;

import android.view.View;
import android.view.View.OnClickListener;

import com.belbedor.bean.DataStatistical;

final class CalendarClickListener implements OnClickListener {

	private final DataStatistical statistical;
	final CalendarAdapter adapter;

	CalendarClickListener(CalendarAdapter paramCalendarAdapter,
			DataStatistical statistical) {
		this.adapter = paramCalendarAdapter;
		this.statistical = statistical;
	}

	@Override
	public final void onClick(View paramView) {
		// Reads the adapter's listener at click time, so setListener must run before a tap.
		this.adapter.listener.onDayClick(paramView, this.statistical);
	}
}
