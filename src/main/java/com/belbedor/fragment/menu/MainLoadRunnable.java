/*
 * Redraws the whole main dashboard in a fixed order. The summary and progress come first, then the
 * sport, sleep and diet week data, each filled before its bar chart is set up. Last come the month
 * view and the line charts for currentMonth and currentYear.
 */
package com.belbedor.fragment.menu;

/**
 * 加载
 */
final class MainLoadRunnable implements Runnable {
	@Override
	public final void run() {
		mainFragment.refreshSummary();
		mainFragment.resetProgress();
		mainFragment.fillWeekSport();
		mainFragment.setupSportBarChart();
		mainFragment.fillWeekSleep();
		mainFragment.setupSleepBarChart();
		mainFragment.fillWeekDiet();
		mainFragment.setupDietBarChart();
		mainFragment.showMonth(mainFragment.currentMonth, mainFragment.currentYear);
		mainFragment.fillLineChartLabels(mainFragment.currentMonth, mainFragment.currentYear);
		mainFragment.fillWeekData(mainFragment.currentMonth, mainFragment.currentYear);
		mainFragment.setupLineCharts();
	}

	MainLoadRunnable(MainFragment mainfragment) {
		mainFragment = mainfragment;
	}

	final MainFragment mainFragment;
}
