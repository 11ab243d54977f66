package com.belbedor.zfitapp;

import android.os.Handler;
import android.os.Message;

import com.belbedor.utils.ToastUtils;

/**
 * Outcome of FoodImageUploadThread: 2 sends the meal with the uploaded photo, 3 reports a failed upload.
 */
final class AddDietHandler extends Handler {
    final AddDietActivity activity;

    AddDietHandler(AddDietActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        activity.dismissProgressDialog();
        switch (msg.what) {
            case 2:
                activity.uploadDiet();
                break;
            case 3:
                ToastUtils.showBottomResourceAlt(R.string.serverisbusytxt);
                break;
        }
    }
}
