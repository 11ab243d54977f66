package com.belbedor.test;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.belbedor.adapter.OnDayClickListener;
import com.belbedor.bean.DataStatistical;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Month grid of the test calendar: builds the day keys of a month (1..12), with the trailing days
 * of the month before and the leading days of the month after in grey and today in blue, for the
 * app's calendar adapter. A tapped day is shown in a toast.
 */
public class CalendarAdapter extends com.belbedor.adapter.CalendarAdapter implements OnDayClickListener {

	private final Activity activity;

	public CalendarAdapter(Activity activity, Context context, int month, int year) {
		super(context, monthDays(month, year), null);
		this.activity = activity;
		setListener(this);
	}

	/**
	 * Keys "dd-COLOR-MM-yyyy" for whole weeks, Sunday first, covering the month.
	 */
	private static List<String> monthDays(int month, int year) {
		List<String> days = new ArrayList<String>();
		Calendar day = new GregorianCalendar(year, month - 1, 1);
		Calendar today = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 1 - day.get(Calendar.DAY_OF_WEEK));
		do {
			String color = day.get(Calendar.MONTH) != month - 1 ? "GREY"
					: day.get(Calendar.YEAR) == today.get(Calendar.YEAR)
							&& day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR) ? "BLUE" : "WHITE";
			days.add(String.format("%02d-%s-%02d-%d", day.get(Calendar.DAY_OF_MONTH), color,
					day.get(Calendar.MONTH) + 1, day.get(Calendar.YEAR)));
			day.add(Calendar.DAY_OF_MONTH, 1);
		} while (days.size() % 7 != 0 || day.get(Calendar.MONTH) == month - 1);
		return days;
	}

	@Override
	public void onDayClick(View view, DataStatistical statistical) {
		// The cell's tag holds the date as year-month-day.
		Toast.makeText(activity, (String) view.getTag(), Toast.LENGTH_SHORT).show();
	}
}
