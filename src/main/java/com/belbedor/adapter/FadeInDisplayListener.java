/*
 * Image-loading callback that fades an ImageView in the first time a given image URI finishes
 * loading, and shows it without animation afterwards.
 */
package com.belbedor.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public final class FadeInDisplayListener extends SimpleImageLoadingListener {

	/**
	 * Static, so all listener instances share one record of URIs already faded in.
	 */
	static final List<String> displayedImageUris = Collections
			.synchronizedList(new LinkedList<String>());

	@Override
	public final void onLoadingComplete(String paramString, View paramView,
			Bitmap paramBitmap) {
		// A null bitmap is neither animated nor recorded.
		if (paramBitmap != null) {
			ImageView localImageView = (ImageView) paramView;
			boolean bool = displayedImageUris.contains(paramString);
			// fade in only the first time an image is shown
			if (!bool) {
				FadeInBitmapDisplayer.animate(localImageView, 500);
				displayedImageUris.add(paramString);
			}
		}
	}
}
