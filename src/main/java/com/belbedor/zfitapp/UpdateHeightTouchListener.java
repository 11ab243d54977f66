package com.belbedor.zfitapp;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.belbedor.utils.PreferenceHelper;
import com.belbedor.widget.wheelview.WheelPicker;

import java.util.Locale;

/**
 * Any touch while the height popup shows closes it and uploads the picked height in centimetres:
 * the metric wheel gives them directly, feet and inches are converted (5 ft 7 in gives "170.18").
 */
final class UpdateHeightTouchListener implements View.OnTouchListener {
    final UpdatePersonalInfoActivity activity;
    // The height popup builds this listener right after its own picker, which the weight popup may replace later.
    final WheelPicker wheelPicker;

    UpdateHeightTouchListener(UpdatePersonalInfoActivity activity) {
        this.activity = activity;
        this.wheelPicker = activity.wheelPicker;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (activity.heightPopup != null && activity.heightPopup.isShowing()) {
            activity.heightPopup.dismiss();
            activity.fadeOutBackground();
            if (!TextUtils.isEmpty(PreferenceHelper.getPreference(activity, "unit"))) {
                activity.pendingHeight = wheelPicker.getValue();
            } else {
                int inches = Integer.parseInt(wheelPicker.getValue()) * 12
                        + Integer.parseInt(activity.heightWheelPicker.getValue());
                activity.pendingHeight = String.format(Locale.US, "%.2f", inches * 2.54);
            }
            activity.uploadHeight(activity.pendingHeight);
        }
        return false;
    }
}
