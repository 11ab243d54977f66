/*
 * Fills the verification code field with a code read by the SMS SDK. VerifyCodeListener2 posts
 * this task to the UI thread.
 */
package com.belbedor.zfitapp;

final class SetVerifyCodeRunnable implements Runnable {
    final VerifyCodeListener2 listener;
    private final String code;
    SetVerifyCodeRunnable(VerifyCodeListener2 listener, String code) {
        this.listener = listener;
        this.code = code;
    }

    @Override
    public final void run() {
        // 利用拦截到的验证码填充
        listener.activity.verifyCodeEdit.setText(code);
    }
}
