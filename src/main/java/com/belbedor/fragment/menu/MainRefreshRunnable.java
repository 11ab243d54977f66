/*
 * Holds the main fragment so that whichever view or handler this is posted to can run its demo
 * step later, on that queue's thread.
 */
package com.belbedor.fragment.menu;

/**
 * Runs showDemo when posted.
 */
final class MainRefreshRunnable implements Runnable {
	@Override
	public final void run() {
		mainFragment.showDemo();
	}

	MainRefreshRunnable(MainFragment mainfragment) {
		mainFragment = mainfragment;
	}
	final MainFragment mainFragment;
}
