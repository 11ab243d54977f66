package com.belbedor.fragment.menu;

/**
 * Runs refreshData when posted.
 */
final class MainRefreshRunnable implements Runnable {
	@Override
	public final void run() {
		mainFragment.refreshData();
	}

	MainRefreshRunnable(MainFragment mainfragment) {
		mainFragment = mainfragment;
	}
	final MainFragment mainFragment;
}
