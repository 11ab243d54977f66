/*
 * On any touch of its view, closes the weight popup if it is open and copies the wheel's chosen
 * value into weight and weightText.
 */
package com.belbedor.zfitapp;

import android.view.MotionEvent;
import android.view.View;

final class CategoryDialogTouchListener implements View.OnTouchListener {
    final RegisterActivity activity;
    CategoryDialogTouchListener(final RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (activity.weightPopup != null && activity.weightPopup.isShowing()) {
            activity.weightPopup.dismiss();
            RegisterActivity.clearWeightPopup(activity, null);
            activity.weight = activity.weightWheel.getValue();
            activity.weightText.setText(activity.weight);
            activity.fadeOutBackground();
        }
        // Returning false leaves the touch unconsumed, so the view's own handling still runs.
        return false;
    }
}
