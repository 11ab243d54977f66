/*
 * Holds one calendar cell's day button, background image and three activity dots, stored as the
 * cell view's tag for reuse.
 */
package com.belbedor.adapter;

import android.widget.Button;
import android.widget.ImageView;

public final class CalendarViewHolder {
	final CalendarAdapter adapter;
	public Button dayText;
	public ImageView dayBackground;
	public ImageView sportPoint;
	public ImageView sleepPoint;
	public ImageView dietPoint;

	public CalendarViewHolder(CalendarAdapter paramCalendarAdapter) {
		this.adapter = paramCalendarAdapter;
	}
}
