package com.belbedor.test;

/**
 * Shows the current device names in the list.
 */
final class TestDeviceSyncDialogRunnable implements Runnable {
	final TestDeviceActivity activity;

	TestDeviceSyncDialogRunnable(TestDeviceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.deviceAdapter.notifyDataSetChanged();
	}
}
