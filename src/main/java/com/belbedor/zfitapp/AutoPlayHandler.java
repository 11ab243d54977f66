/*
 * On any message, clears everything pending on the activity's handler and posts an
 * AutoPlayRunnable for 3 s later, so repeated messages restart the delay.
 */
package com.belbedor.zfitapp;

import android.os.Handler;
import android.os.Message;

final class AutoPlayHandler extends Handler {
    final ImageDetailActivity activity;

    AutoPlayHandler(ImageDetailActivity activity) { this.activity = activity; }

    @Override
    public final void handleMessage(Message msg) {
	super.handleMessage(msg);
	activity.handler.removeCallbacksAndMessages(null);
	activity.handler.postDelayed(new AutoPlayRunnable(this), 3000);
    }
}
