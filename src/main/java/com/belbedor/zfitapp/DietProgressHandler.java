/*
 * Animates two progress charts in steps of 10 percent every 50 ms, with message 0 for the first
 * chart and message 1 for the second.
 */
package com.belbedor.zfitapp;

import android.os.Handler;
import android.os.Message;

final class DietProgressHandler extends Handler {
    final DietDetailActivity activity;

    DietProgressHandler(DietDetailActivity activity) { this.activity = activity; }

    @Override
    public final void handleMessage(Message msg) {
	switch (msg.what) {
	case 0:
	    activity.firstBarProgress += 10;
	    activity.firstChart.setProgressPercent(activity.firstBarProgress);
	    // The loop stops on the chart's reported percent, not the field: from 0 it takes ten
	    // steps, about 500 ms, to reach 100.
	    if (activity.firstChart.getProgressPercent() < 100) {
		activity.animationHandler.sendEmptyMessageDelayed(0, 50);
	    }
	    break;
	case 1:
	    activity.secondBarProgress += 10;
	    activity.secondChart.setProgressPercent(activity.secondBarProgress);
	    if (activity.secondChart.getProgressPercent() < 100) {
		activity.animationHandler.sendEmptyMessageDelayed(1, 50);
	    }
	    break;
	}
    }
}
