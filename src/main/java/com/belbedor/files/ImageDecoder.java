package com.belbedor.files;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Photo files on external storage: where camera shots go, sampled decoding and downloads.
 */
public final class ImageDecoder {

	/**
	 * The photo folder on external storage, created if absent; null when storage is not mounted.
	 */
	public static String getPhotoDirectory() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		File dir = new File(Environment.getExternalStorageDirectory(), "belbedor/photo");
		dir.mkdirs();
		return dir.getPath();
	}

	/**
	 * Decodes the file subsampled so that it is not much larger than width x height. Example: a
	 * 1600x1200 file for 200x200 is read at a sample size of 6. Null when the file is no image.
	 */
	public static Bitmap decodeSampledBitmap(File file, int type, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), options);
		options.inSampleSize = Math.max(1, Math.max(options.outWidth / width, options.outHeight / height));
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(file.getPath(), options);
	}

	/**
	 * Saves the picture at url as fileName in the photo folder and returns the file's path.
	 */
	public static String downloadImage(String url, String fileName) {
		File file = new File(getPhotoDirectory(), fileName);
		try {
			InputStream in = new URL(url).openStream();
			try {
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buffer = new byte[4096];
					for (int n; (n = in.read(buffer)) != -1;) {
						out.write(buffer, 0, n);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			file.delete();
		}
		return file.getPath();
	}
}
