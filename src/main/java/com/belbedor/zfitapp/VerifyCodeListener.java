/*
 * Receives a verification code read by the SMS SDK and posts it to the UI thread, where
 * VerifyCodeRunnable fills it in.
 */
package com.belbedor.zfitapp;

import cn.smssdk.SMSSDK.VerifyCodeReadListener;

final class VerifyCodeListener implements VerifyCodeReadListener {
    
    VerifyCodeListener(FindPwdBackActivity activity) { this.activity = activity; }

    final FindPwdBackActivity activity;

    @Override
    public final void onReadVerifyCode(String msg) {
	activity.runOnUiThread(new VerifyCodeRunnable(this, msg));
    }
}
