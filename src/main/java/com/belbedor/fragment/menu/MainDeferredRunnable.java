/*
 * Posted task that first closes the main fragment's progress dialog and then starts the avatar
 * download for the tag given at construction.
 */
package com.belbedor.fragment.menu;

final class MainDeferredRunnable implements Runnable {
	@Override
	public final void run() {
		mainFragment.dismissProgressDialog();
		mainFragment.downloadAvatar(tag);
	}

	MainDeferredRunnable(MainFragment mainfragment, String s) {
		mainFragment = mainfragment;
		tag = s;
	}

	private final String tag;
	final MainFragment mainFragment;
}
