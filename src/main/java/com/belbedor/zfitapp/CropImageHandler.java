/*
 * Handler tied to a CropImageActivity, receiving messages on the looper of the thread that created
 * it.
 */
package com.belbedor.zfitapp;

import android.os.Handler;
import android.os.Message;

final class CropImageHandler extends Handler {
    final CropImageActivity activity;

    CropImageHandler(CropImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        int i = msg.what;
    }
}
