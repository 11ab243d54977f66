/*
 * Drives a one-second countdown on the password-recovery screen: each message 0 shows the
 * remaining seconds, then either decrements and reschedules itself or, at zero, swaps the
 * countdown for the resend text.
 */
package com.belbedor.zfitapp;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class CountdownHandler extends Handler {
    final FindPwdBackActivity activity;

    CountdownHandler(FindPwdBackActivity activity) { this.activity = activity; }

    @Override
    public final void handleMessage(Message msg) {
	activity.dismissProgressDialog();
	switch (msg.what) {
	case 0:
	    activity.countdownText.setText(activity.countdownSeconds
		+ activity.getResources().getString(R.string.time_get_verifycode));
	    // Starting from 3, the text reads 3, 2, 1, 0 over about three seconds before the resend
	    // option appears.
	    if (activity.countdownSeconds == 0) {
		if (activity.countdownHandler.hasMessages(0)) {
		    activity.countdownHandler.removeMessages(0);
		}
		activity.sendCodeText.setVisibility(View.VISIBLE);
		activity.sendCodeText.setText(activity.getResources().getString(R.string.getverifycodeagintxt));
		activity.countdownText.setVisibility(View.GONE);
	    } else {
		activity.countdownSeconds--;
		activity.countdownHandler.sendEmptyMessageDelayed(0, 1000);
	    }
	}
    }
}
