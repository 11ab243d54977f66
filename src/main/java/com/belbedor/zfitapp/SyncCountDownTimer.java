/*
 * Runs a fixed 4000 ms countdown with 1000 ms ticks, and only the end matters. On finish it
 * reports 1.0 to onDistance and, 1000 ms later on uiHandler, runs SyncDoneRunnable.
 */
package com.belbedor.zfitapp;

import android.os.CountDownTimer;

final class SyncCountDownTimer extends CountDownTimer {
    final DeviceSyncActivity activity;

    SyncCountDownTimer(DeviceSyncActivity activity, long millisInFuture, long countDownInterval) {
        super(4000, 1000);
        this.activity = activity;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
    }

    @Override
    public final void onFinish() {
        this.activity.onDistance(1.0D);
        this.activity.uiHandler.postDelayed(new SyncDoneRunnable(this), 1000);
    }
}
