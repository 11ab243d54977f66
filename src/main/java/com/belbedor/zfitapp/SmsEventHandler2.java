/*
 * Receives SMS SDK event callbacks and moves each one onto RegisterActivity's UI thread as a
 * SmsResultRunnable.
 */
package com.belbedor.zfitapp;

import cn.smssdk.EventHandler;

final class SmsEventHandler2 extends EventHandler {
    final RegisterActivity activity;
    SmsEventHandler2(RegisterActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void afterEvent(int event, int result, Object data) {
        // The runnable's constructor takes result before event, the reverse of this callback's
        // order.
        activity.runOnUiThread(new SmsResultRunnable(this, result, event, data));
    }
}
