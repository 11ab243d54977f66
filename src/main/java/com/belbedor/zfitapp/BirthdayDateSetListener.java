/*
 * Receives the date picked in a DatePickerDialog, stores year, month and day on RegisterActivity,
 * and shows them in ageText as a month/day/year string.
 */
package com.belbedor.zfitapp;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class BirthdayDateSetListener implements DatePickerDialog.OnDateSetListener {
    final RegisterActivity activity;
    BirthdayDateSetListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int month, int day) {
        activity.birthYear = year;
        activity.birthMonth = month;
        activity.birthDay = day;
        // The picker's month is zero-based, hence the +1. For example, 1990, month 0, day 5 gives
        // "01/05/1990", because %02d pads only values shorter than two digits.
        activity.selectedAge = new StringBuilder()
                .append(String.format("%02d", (activity.birthMonth + 1)))
                .append("/").append(String.format("%02d", activity.birthDay))
                .append("/").append(String.format("%02d", activity.birthYear))
                .toString();
        activity.ageText.setText(activity.selectedAge);
    }
}
