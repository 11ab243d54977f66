package com.belbedor.test;

import android.view.View;
import android.widget.AdapterView;

/**
 * Connects to the band tapped; its events come back to the activity's ConnectCallback.
 */
final class TestDeviceItemClickListener implements AdapterView.OnItemClickListener {
	final TestDeviceActivity activity;

	TestDeviceItemClickListener(TestDeviceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.devices.get(position).init(activity, activity);
	}
}
