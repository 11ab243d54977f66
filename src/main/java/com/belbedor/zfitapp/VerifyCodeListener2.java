package com.belbedor.zfitapp;

import cn.smssdk.SMSSDK;

final class VerifyCodeListener2 implements SMSSDK.VerifyCodeReadListener {
    final RegisterActivity activity;
    VerifyCodeListener2(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReadVerifyCode(String verifyCode) {
        // The code read from the SMS is applied to the field on the UI thread.
        activity.runOnUiThread(new SetVerifyCodeRunnable(this, verifyCode));
    }
}
