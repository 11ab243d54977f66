/*
 * Each message adds 10 to a counter kept on the activity, hands it to that page's chart and posts
 * the same what again through activity.handler after 50 ms while the chart reads below 100; from a
 * counter of 0, the tenth message, 450 ms after the first, stops the loop.
 */
package com.belbedor.zfitapp;

import android.os.Handler;
import android.os.Message;

/**
 * Grows the sleep bars of the shown page by 10% every 50 ms: 0 for the first page, 1 for the second.
 */
final class SleepDetailProgressHandler extends Handler {
    final SleepDetailActivity activity;

    SleepDetailProgressHandler(SleepDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                activity.firstPageState += 10;
                activity.firstBarChart.setProgressPercent(activity.firstPageState);
                // The stop test reads the chart's value, not the counter, and the counter is never
                // reset here.
                if (activity.firstBarChart.getProgressPercent() < 100) {
                    activity.handler.sendEmptyMessageDelayed(0, 50);
                }
                break;
            case 1:
                activity.secondPageState += 10;
                activity.secondBarChart.setProgressPercent(activity.secondPageState);
                if (activity.secondBarChart.getProgressPercent() < 100) {
                    activity.handler.sendEmptyMessageDelayed(1, 50);
                }
                break;
        }
    }
}
