/*
 * The per-page counters flag_one and flag_two live on the activity and are never lowered here.
 * Each message adds 10 to its page's counter, sets that page's chart and posts itself again via
 * activity.mHandler 50 ms later until the chart reads 100 or more. A counter at 30 needs seven
 * more messages to finish.
 */
package com.belbedor.zfitapp;

import android.os.Handler;
import android.os.Message;

/**
 * Grows the hourly bars of the shown page by 10% every 50 ms: 0 for the first page, 1 for the second.
 */
final class SportDetailProgressHandler extends Handler {
    final SportDetailActivity activity;

    SportDetailProgressHandler(SportDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                activity.flag_one += 10;
                activity.firstBarChartView.setProgressPercent(activity.flag_one);
                if (activity.firstBarChartView.getProgressPercent() < 100) {
                    activity.mHandler.sendEmptyMessageDelayed(0, 50);
                }
                break;
            case 1:
                activity.flag_two += 10;
                activity.secondBarChartView.setProgressPercent(activity.flag_two);
                if (activity.secondBarChartView.getProgressPercent() < 100) {
                    activity.mHandler.sendEmptyMessageDelayed(1, 50);
                }
                break;
        }
    }
}
