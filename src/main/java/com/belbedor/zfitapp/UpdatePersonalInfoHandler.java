package com.belbedor.zfitapp;

import android.os.Handler;
import android.os.Message;

import com.belbedor.utils.ToastUtils;

/**
 * Outcome of UpdateHeadUploadThread: 2 sends the profile with the uploaded logo, 3 reports a
 * failed upload.
 */
final class UpdatePersonalInfoHandler extends Handler {
    final UpdatePersonalInfoActivity activity;

    UpdatePersonalInfoHandler(UpdatePersonalInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        activity.dismissProgressDialog();
        if (msg.what == 2) {
            activity.uploadLogo();
        } else if (msg.what == 3) {
            ToastUtils.showBottomResourceAlt(R.string.serverisbusytxt);
        }
    }
}
