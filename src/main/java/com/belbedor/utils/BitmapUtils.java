/*
 * Decodes image bytes into an ARGB_8888 bitmap of about 640x480 pixels or fewer. It reads the
 * bounds first to pick the sample size, and returns null on unreadable data or OutOfMemoryError.
 */
package com.belbedor.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

public final class BitmapUtils {

	/**
	 * With a non-negative maxPixels, j is the ceiling of sqrt(pixels / maxPixels); a negative
	 * maxPixels yields 1.
	 */
	private static int computeSampleSize(BitmapFactory.Options options
			, int sideLength, int maxPixels)
	{
		int i = 1;
		double width = options.outWidth;
		double height = options.outHeight;
		int j;
		if (maxPixels < 0)
			j = 1;
		else
			j = (int)Math.ceil(Math.sqrt(width * height / maxPixels));
		if (128 >= j && maxPixels < 0)
			j = 1;
		// small factors are rounded up to a power of two, larger ones to a multiple of 8
		if (j <= 8) {
			// Smallest power of two not below j, e.g. j = 3 gives 4.
			for (; i < j; i <<= 1);
			return i;
		}
		// E.g. j = 10 gives 16.
		i = (j + 7) / 8 * 8;
		return i;
	}

	public static Bitmap decodeSampledBitmap(byte[] data, int unused) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, o);

			if (o.mCancel || o.outWidth == -1 || o.outHeight == -1) {
				return null;
			}

			// E.g. 2592x1944: sqrt(5038848 / 307200) ≈ 4.05, ceil 5, rounded to 8, so about
			// 324x243 is decoded.
			o.inSampleSize = computeSampleSize(o, -1, 640 * 480);
			o.inJustDecodeBounds = false;
			o.inDither = false;
			o.inPreferredConfig = Bitmap.Config.ARGB_8888;
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, o);
		}
		catch (OutOfMemoryError e) {
			Log.e("search", "Got oom exception ", e);
			return null;
		}
		return bitmap;
	}
}
