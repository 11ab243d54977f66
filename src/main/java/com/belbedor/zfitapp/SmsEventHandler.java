/*
 * Receives SMS SDK event callbacks and moves their handling onto the UI thread by posting a
 * SmsEventRunnable with the result, event and data.
 */
package com.belbedor.zfitapp;

import cn.smssdk.EventHandler;

final class SmsEventHandler extends EventHandler {
    final FindPwdBackActivity activity;

    SmsEventHandler(FindPwdBackActivity activity) { this.activity = activity; }

    @Override
    public final void afterEvent(int event, int result, Object data) {
	activity.runOnUiThread(new SmsEventRunnable(this, result, event, data));
    }
}
