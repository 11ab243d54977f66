/*
 * Shows a month grid with year and month headers, starting at the current month. The previous and
 * next arrows step the month, wrapping across years, and rebuild a CalendarAdapter for the new
 * month. The month field is 1-based while Calendar months are 0-based, which is why values get +1
 * when read and -1 when set.
 */
package com.belbedor.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbedor.zfitapp.R;

import java.util.Calendar;
import java.util.Locale;

public class MyCalendarActivity extends Activity implements
		View.OnClickListener {
	private GridView calendarGrid;
	private ImageView topRightImage, prevMonthButton, nextMonthButton;
	private TextView yearText, monthText;

	// for get current time and date
	private Calendar calendar;

	/**
	 * month runs from 1 to 12.
	 */
	private int month, year;// current month and year

	private CalendarAdapter calendarAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_calendar_view);
		// current date and time
		calendar = Calendar.getInstance(Locale.getDefault());
		// get current month
		month = calendar.get(Calendar.MONTH) + 1;
		// get current year
		year = calendar.get(Calendar.YEAR);

		yearText = (TextView) findViewById(R.id.calendar_toplayyeartxt);
		yearText.setText(android.text.format.DateFormat.format("yyyy",
				calendar.getTime()));

		topRightImage = (ImageView) findViewById(R.id.calendar_toprightimg);
		topRightImage.setOnClickListener(this);

		prevMonthButton = (ImageView) findViewById(R.id.prevmonthimg);
		prevMonthButton.setOnClickListener(this);

		monthText = (TextView) findViewById(R.id.currentmonthtxt);
		monthText.setText(android.text.format.DateFormat.format("MMMM",
				calendar.getTime()));

		nextMonthButton = (ImageView) findViewById(R.id.nextmonthimg);
		nextMonthButton.setOnClickListener(this);

		calendarGrid = (GridView) findViewById(R.id.calendargridview);
		// The adapter receives the 1-based month and the year.
		calendarAdapter = new CalendarAdapter(this, getApplicationContext(),
				month, year);
		calendarAdapter.notifyDataSetChanged();
		calendarGrid.setAdapter(calendarAdapter);
		
	}

	/**
	 * Builds a new adapter for every change instead of updating the old one. The calendar is moved
	 * to day 1 of the month, so both headers show that month and year.
	 */
	private void showMonth(int month, int year) {
		calendarAdapter = new CalendarAdapter(this, getApplicationContext(),
				month, year);
		// month - 1 turns the 1-based month into Calendar's 0-based index.
		calendar.set(year, month - 1, 1);
		monthText.setText(android.text.format.DateFormat.format("MMMM",
				calendar.getTime()));
		yearText.setText(android.text.format.DateFormat.format("yyyy",
				calendar.getTime()));
		calendarAdapter.notifyDataSetChanged();
		calendarGrid.setAdapter(calendarAdapter);
	}

	@Override
	public void onClick(View v) {
		if (v == prevMonthButton) {
			// Subtract 1 for previous month
			if (month <= 1) {
				month = 12;
				year--;
			} else {
				month--;
			}
			showMonth(month, year);
		}

		if (v == nextMonthButton) {
			// Add 1 for next month
			if (month > 11) {
				month = 1;
				year++;
			} else {
				month++;
			}
			showMonth(month, year);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}
}
