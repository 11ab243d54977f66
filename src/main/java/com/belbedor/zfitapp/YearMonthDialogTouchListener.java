/*
 * On any touch of its view, closes the height popup if it is open and writes a total in inches,
 * built from two wheels, to heightText.
 */
package com.belbedor.zfitapp;

import android.view.MotionEvent;
import android.view.View;

final class YearMonthDialogTouchListener implements View.OnTouchListener {

    final RegisterActivity activity;

    YearMonthDialogTouchListener(final RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (activity.heightPopup != null
                && activity.heightPopup.isShowing()) {
            activity.heightPopup.dismiss();
            RegisterActivity.clearHeightPopup(activity, null);
            activity.fadeOutBackground();
            // weightWheel's value times 12 plus heightInchesWheel's value: "5" and "7" give 60 + 7
            // = 67. A non-numeric value makes parseInt throw NumberFormatException.
            int feet = Integer.parseInt(activity.weightWheel.getValue())
                    * 12;
            int inches = Integer
                    .parseInt(activity.heightInchesWheel.getValue());
            activity.heightText.setText("" + (feet + inches));
        }
        // Returning false leaves the touch unconsumed.
        return false;
    }

}
