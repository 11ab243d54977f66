/*
 * OK handler of the single time picker. It reads the hour (0 to 23) and minute, passes them to
 * SizeListener.onSize, then dismisses the dialog.
 */
package com.belbedor.utils;

import android.app.Dialog;
import android.view.View;
import android.widget.TimePicker;

final class TimeConfirmListener implements View.OnClickListener {

	TimeConfirmListener(TimePicker picker, SizeListener callback, Dialog dialog) {
		this.picker = picker;
		this.callback = callback;
		this.dialog = dialog;
	}

	private final TimePicker picker;
	private final SizeListener callback;
	private final Dialog dialog;

	@Override
	public final void onClick(View view) {
		int currentHour = picker.getCurrentHour();
		int currentMinute = picker.getCurrentMinute();
		// The values are reported before dismissing; a null callback is skipped, but the dialog
		// still closes.
		if (callback != null) callback.onSize(currentHour, currentMinute);
		dialog.dismiss();
	}

}
