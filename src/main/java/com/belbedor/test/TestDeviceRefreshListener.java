/*
 * Click handler that passes its TestDeviceActivity to the static dumpStoredItems on every click
 * and keeps no other state.
 */
package com.belbedor.test;

import android.view.View;

/**
 * Logs the items stored in the database.
 */
final class TestDeviceRefreshListener implements View.OnClickListener {
	final TestDeviceActivity activity;

	TestDeviceRefreshListener(TestDeviceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		TestDeviceActivity.dumpStoredItems(activity);
	}
}
