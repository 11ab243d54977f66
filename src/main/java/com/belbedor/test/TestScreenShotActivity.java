/*
 * Test screen that captures a screenshot. The button gets a TestScreenShotClickListener holding
 * this activity. takeScreenshot shows a progress dialog and starts a ScreenshotSaver, passing this
 * activity as both the context and the SaveCallback. onImageSaved dismisses the dialog and posts a
 * TestScreenShotRunnable carrying the returned string to the UI thread.
 */
package com.belbedor.test;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;

import com.belbedor.base.BaseActivity;
import com.belbedor.base.SubViewInflatedListener;
import com.belbedor.net.diet.SaveCallback;
import com.belbedor.net.diet.ScreenshotSaver;
import com.belbedor.zfitapp.R;

public class TestScreenShotActivity extends BaseActivity implements SubViewInflatedListener, SaveCallback {
	private ImageView screenshotView;
	private Button shotButton;

	@Override
	public final void onInflated() {
		screenshotView = (ImageView) findViewById(R.id.shotimg);
		shotButton = (Button) findViewById(R.id.shotbtn);
		shotButton.setOnClickListener(new TestScreenShotClickListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSubView(R.layout.testscreenshot, this);
	}

	public final void takeScreenshot() {
		showProgressDialog();
		ScreenshotSaver saver = new ScreenshotSaver(TestScreenShotActivity.this, this);
		// The progress dialog stays up until ScreenshotSaver calls onImageSaved.
		saver.saveScreenshot();
	}

	@Override
	public final void onImageSaved(String paramString) {
		dismissProgressDialog();
		// The UI work for the saved result is posted to the UI thread together with the string the
		// saver returned.
		runOnUiThread(new TestScreenShotRunnable(this, paramString));
	}

}
