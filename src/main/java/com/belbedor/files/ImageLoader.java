package com.belbedor.files;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Shows a picture from a URL in an ImageView: the loading image at once, then the picture read
 * off the main thread, subsampled and scaled to width x height, or the error image if it fails.
 */
public final class ImageLoader {
	private int width;
	private int height;
	private int sampleSize = 1;
	private int loadingImage;
	private int errorImage;
	private int emptyImage;

	public ImageLoader(Context context) {
	}

	public final void setWidth(int width) {
		this.width = width;
	}

	public final void setHeight(int height) {
		this.height = height;
	}

	public final void setSampleSize(int sampleSize) {
		this.sampleSize = sampleSize;
	}

	public final void setLoadingImage(int resId) {
		this.loadingImage = resId;
	}

	public final void setErrorImage(int resId) {
		this.errorImage = resId;
	}

	public final void setEmptyImage(int resId) {
		this.emptyImage = resId;
	}

	/**
	 * An empty url shows the empty image and loads nothing.
	 */
	public final void displayImage(final ImageView view, final String url) {
		if (TextUtils.isEmpty(url)) {
			view.setImageResource(emptyImage);
			return;
		}
		view.setImageResource(loadingImage);
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					InputStream in = new URL(url).openStream();
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = sampleSize;
					try {
						bitmap = BitmapFactory.decodeStream(in, null, options);
					} finally {
						in.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (bitmap != null && width > 0 && height > 0) {
					bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
				}
				final Bitmap result = bitmap;
				view.post(new Runnable() {
					@Override
					public void run() {
						if (result != null) {
							view.setImageBitmap(result);
						} else {
							view.setImageResource(errorImage);
						}
					}
				});
			}
		}.start();
	}
}
