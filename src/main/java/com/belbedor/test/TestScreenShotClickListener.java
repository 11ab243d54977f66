/*
 * Click handler that holds its TestScreenShotActivity and calls that activity's takeScreenshot on
 * each click.
 */
package com.belbedor.test;

import android.view.View;

/**
 * Takes the screenshot.
 */
final class TestScreenShotClickListener implements View.OnClickListener {
	final TestScreenShotActivity activity;

	TestScreenShotClickListener(TestScreenShotActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.takeScreenshot();
	}
}
