/*
 * Confirm handler of the date-and-time dialog. It builds a "yyyy-MM-dd HH:mm:ss" text from both
 * pickers, passes it to the callback, then dismisses the dialog.
 */
package com.belbedor.utils;

import android.app.Dialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;

final class DateTimeConfirmListener implements View.OnClickListener {

	DateTimeConfirmListener(DatePicker datePicker, TimePicker timePicker, MessageListener callback, Dialog dialog) {
		this.datePicker = datePicker;
		this.timePicker = timePicker;
		this.callback = callback;
		this.dialog = dialog;
	}
	private final DatePicker datePicker;
	private final TimePicker timePicker;
	private final MessageListener callback;
	private final Dialog dialog;

	@Override
	public final void onClick(View view) {
		Calendar calender = Calendar.getInstance();
		int second =  calender.get(Calendar.SECOND);
		// DatePicker months start at 0, hence the +1. Each field under 10 gets a leading zero, so
		// month index 2 gives "03" and hour 9 gives "09". Seconds come from the device clock, not
		// from a picker.
		String datemsg = datePicker.getYear() +"-"+((datePicker.getMonth()+1)<10?"0"+(datePicker.getMonth()+1):(datePicker.getMonth()+1))+"-"+(datePicker.getDayOfMonth()<10?"0"+datePicker.getDayOfMonth():datePicker.getDayOfMonth())+" "+(timePicker.getCurrentHour()<10?"0"+timePicker.getCurrentHour():timePicker.getCurrentHour())+":"+(timePicker.getCurrentMinute()<10?"0"+timePicker.getCurrentMinute():timePicker.getCurrentMinute())+":"+(second<10?"0"+second:second);

		// The callback runs before dismiss and may be null, in which case the dialog still closes.
		if (callback != null) callback.onMessage(datemsg);
		dialog.dismiss();
	}


}
