/*
 * Drives step-by-step UI animations on the main fragment from handler messages. Each message moves
 * one widget a step and, until its target is reached, sends the same message again 50 ms later.
 * Codes 0 to 2 move the sleep, sport and diet circle bars toward their angle fields. Codes 3 to 5
 * grow the sport, sleep and diet weekly bar charts by 10 per step until the chart reports 100. Any
 * other code is ignored.
 */
package com.belbedor.fragment.menu;

import android.os.Handler;
import android.os.Message;

import com.belbedor.widget.CircleProgressBarView;

/**
 * 控制进度条
 */
final class MainProgressHandler extends Handler {

	MainProgressHandler(MainFragment mainfragment) {
		mainFragment = mainfragment;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 0: // '\0'
			CircleProgressBarView circleprogressbarview = mainFragment.sleepBar;
			int i = mainFragment.sleepBar.getProgress();
			MainFragment mainfragment = mainFragment;
			// The increment is whatever MainFragment.cappedDifference returns for the truncated
			// target and the current progress.
			circleprogressbarview.setProgress(i
					+ MainFragment.cappedDifference((int) mainFragment.sleepAngle, mainFragment.sleepBar.getProgress()));
			// The angle is truncated to int, so 123.9 targets 123; once progress is at or above
			// that value, no further message is sent and the loop ends.
			if (mainFragment.sleepBar.getProgress() < (int) mainFragment.sleepAngle) {
				mainFragment.uiHandler.sendEmptyMessageDelayed(0, 50L);
			}
			break;
		case 1: // '\001'
			CircleProgressBarView circleprogressbarview1 = mainFragment.sportBar;
			int j = mainFragment.sportBar.getProgress();
			MainFragment mainfragment1 = mainFragment;
			circleprogressbarview1.setProgress(j
					+ MainFragment.cappedDifference((int) mainFragment.sportAngle, mainFragment.sportBar.getProgress()));
			if (mainFragment.sportBar.getProgress() < (int) mainFragment.sportAngle) {
				mainFragment.uiHandler.sendEmptyMessageDelayed(1, 50L);
			}
			break;
		case 2: // '\002'
			CircleProgressBarView circleprogressbarview2 = mainFragment.dietBar;
			int k = mainFragment.dietBar.getProgress();
			MainFragment mainfragment2 = mainFragment;
			circleprogressbarview2.setProgress(k
					+ MainFragment.cappedDifference((int) mainFragment.dietAngle, mainFragment.dietBar.getProgress()));
			if (mainFragment.dietBar.getProgress() < (int) mainFragment.dietAngle) {
				mainFragment.uiHandler.sendEmptyMessageDelayed(2, 50L);
			}
			break;
		case 3: // '\003'
			MainFragment mainfragment3 = mainFragment;
			// The index grows by 10 per message, so starting from 0 it takes ten messages to reach
			// 100.
			mainfragment3.sportScaleIndex = mainfragment3.sportScaleIndex + 10;
			mainFragment.sportWeekBarChart.setProgressPercent(mainFragment.sportScaleIndex);
			// The stop test reads the percent back from the chart, not from the index field.
			if (mainFragment.sportWeekBarChart.getProgressPercent() < 100) {
				mainFragment.uiHandler.sendEmptyMessageDelayed(3, 50L);
			}
			break;
		case 4: // '\004'
			MainFragment mainfragment4 = mainFragment;
			mainfragment4.sleepScaleIndex = mainfragment4.sleepScaleIndex + 10;
			mainFragment.sleepWeekBarChart.setProgressPercent(mainFragment.sleepScaleIndex);
			if (mainFragment.sleepWeekBarChart.getProgressPercent() < 100) {
				mainFragment.uiHandler.sendEmptyMessageDelayed(4, 50L);
			}
			break;
		case 5: // '\005'
			MainFragment mainfragment5 = mainFragment;
			mainfragment5.dietScaleIndex = mainfragment5.dietScaleIndex + 10;
			mainFragment.dietWeekBarChart.setProgressPercent(mainFragment.dietScaleIndex);
			if (mainFragment.dietWeekBarChart.getProgressPercent() < 100) {
				mainFragment.uiHandler.sendEmptyMessageDelayed(5, 50L);
			}
			break;
		default:
			break;
		}
	}

	final MainFragment mainFragment;
}
