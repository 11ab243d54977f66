package com.belbedor.zfitapp;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.belbedor.utils.PreferenceHelper;
import com.belbedor.widget.wheelview.WheelPicker;

import java.util.Locale;

/**
 * Any touch while the weight popup shows closes it and uploads the picked weight in kilograms:
 * the metric wheel gives them directly, pounds are converted (150 lb gives "68.04").
 */
final class UpdateWeightTouchListener implements View.OnTouchListener {
    final UpdatePersonalInfoActivity activity;
    // The weight popup builds this listener right after its own picker, which the height popup may replace later.
    final WheelPicker wheelPicker;

    UpdateWeightTouchListener(UpdatePersonalInfoActivity activity) {
        this.activity = activity;
        this.wheelPicker = activity.wheelPicker;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (activity.weightPopup != null && activity.weightPopup.isShowing()) {
            activity.weightPopup.dismiss();
            activity.fadeOutBackground();
            if (!TextUtils.isEmpty(PreferenceHelper.getPreference(activity, "unit"))) {
                activity.pendingWeight = wheelPicker.getValue();
            } else {
                activity.pendingWeight = String.format(Locale.US, "%.2f", Double.parseDouble(wheelPicker.getValue()) * 0.4535924);
            }
            activity.uploadWeight(activity.pendingWeight);
        }
        return false;
    }
}
