package com.belbedor.files;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Loads a picture file at full size; null when the path is not a readable image.
 */
public final class BitmapLoader {
	public static Bitmap loadBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}
}
