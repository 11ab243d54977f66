package com.belbedor.net.diet;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.belbedor.context.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Draws the activity's window into a bitmap and writes it as a PNG named by the current time to
 * AppContext.screenshotDir, then passes the file's path to the callback. A failed write is only
 * logged.
 */
public final class ScreenshotSaver {
	private final Activity activity;
	private final SaveCallback callback;

	public ScreenshotSaver(Activity activity, SaveCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	public final void saveScreenshot() {
		View view = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File file = new File(AppContext.screenshotDir, System.currentTimeMillis() + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		} finally {
			bitmap.recycle();
		}
		callback.onImageSaved(file.getPath());
	}
}
