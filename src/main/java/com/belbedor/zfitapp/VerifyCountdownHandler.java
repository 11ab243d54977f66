/*
 * Counts down the wait before another verification code may be requested, using message 0 posted
 * once a second, and replaces the countdown text with a resend prompt at zero.
 */
package com.belbedor.zfitapp;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class VerifyCountdownHandler extends Handler {
    final RegisterActivity activity;
    VerifyCountdownHandler(RegisterActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Runs for every message, whatever its code.
        activity.dismissProgressDialog();
        switch (msg.what) {
            case 0:
                // The countdown is shown before the zero check, so starting from 60 it shows 60
                // down to 0: 61 updates spread over about 60 seconds.
                activity.verifyTimeText
                        .setText(new StringBuilder()
                                .append(activity.countdown)
                                .append(activity.getResources().getString(
                                        R.string.time_get_verifycode))
                                .toString());
                if (activity.countdown == 0) {
                    // Clears any queued tick, so the countdown does not keep going after the
                    // resend prompt appears.
                    if (activity.countdownHandler.hasMessages(0)) {
                        activity.countdownHandler.removeMessages(0);
                    }
                    activity.verifySendText.setVisibility(View.VISIBLE);
                    activity.verifySendText.setText(activity
                            .getResources().getString(
                                    R.string.getverifycodeagintxt));

                    activity.verifyTimeText
                            .setVisibility(View.GONE);
                } else {
                    activity.countdown--;
                    activity.countdownHandler
                            .sendEmptyMessageDelayed(0, 1000L);
                }

                break;
            default:
                break;
        }
    }
}
