/*
 * Decodes the file at filePath into a bitmap and sets it on the activity's shotimg view, so it
 * must run on the UI thread.
 */
package com.belbedor.test;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.belbedor.zfitapp.R;

/**
 * Shows the saved screenshot file in the screen's image view.
 */
final class TestScreenShotRunnable implements Runnable {
	final TestScreenShotActivity activity;
	/**
	 * A file that cannot be decoded gives a null bitmap, which clears the image.
	 */
	final String filePath;

	TestScreenShotRunnable(TestScreenShotActivity activity, String filePath) {
		this.activity = activity;
		this.filePath = filePath;
	}

	@Override
	public final void run() {
		((ImageView) activity.findViewById(R.id.shotimg)).setImageBitmap(BitmapFactory.decodeFile(filePath));
	}
}
