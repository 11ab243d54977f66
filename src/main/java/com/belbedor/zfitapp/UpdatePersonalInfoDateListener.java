package com.belbedor.zfitapp;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * The picked birthday is shown as "MM/dd/yyyy" (months from the picker start at 0) and sent as
 * the new age.
 */
final class UpdatePersonalInfoDateListener implements DatePickerDialog.OnDateSetListener {
    final UpdatePersonalInfoActivity activity;

    UpdatePersonalInfoDateListener(UpdatePersonalInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int month, int day) {
        activity.birthYear = year;
        activity.birthMonth = month;
        activity.birthDay = day;
        activity.ageRangeText.setText(String.format("%02d/%02d/%04d", month + 1, day, year));
        activity.uploadAge(activity.ageRangeText.getText().toString());
    }
}
