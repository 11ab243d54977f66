/*
 * OK handler of the time range dialog. It reads both pickers, passes the four values to
 * BoundsListener.onBounds, then dismisses the dialog.
 */
package com.belbedor.utils;

import android.app.Dialog;
import android.view.View;
import android.widget.TimePicker;

final class TimeRangeConfirmListener implements View.OnClickListener {

	TimeRangeConfirmListener(TimePicker startPicker, TimePicker endPicker, BoundsListener callback, Dialog dialog) {
		this.startPicker = startPicker;
		this.endPicker = endPicker;
		this.dialog = dialog;
		this.callback = callback;
	}

	private final TimePicker startPicker;
	private final TimePicker endPicker;
	private final BoundsListener callback;
	private final Dialog dialog;

	@Override
	public final void onClick(View view) {
		int startHour = startPicker.getCurrentHour();
		int startMinute = startPicker.getCurrentMinute();
		int endHour = endPicker.getCurrentHour();
		int endMinute = endPicker.getCurrentMinute();
		// The order is start hour, start minute, end hour, end minute, so 8:30 to 17:00 gives (8,
		// 30, 17, 0); a null callback is skipped.
		if (callback != null) callback.onBounds(startHour, startMinute, endHour, endMinute);
		dialog.dismiss();
	}

}
