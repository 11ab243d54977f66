package com.belbedor.cropimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crop state of one CropImageView: the bitmap being cut, rotation and saving the cut-out.
 * Attaches itself to the view, which reads busy, pickMode and selectedView on each touch.
 */
public class CropSettings {
	boolean busy;
	boolean pickMode;
	HighlightView selectedView;
	private final CropImageView imageView;
	private Bitmap bitmap;

	public CropSettings(Context context, CropImageView imageView, Handler handler) {
		this.imageView = imageView;
		imageView.setCropImage(this);
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/**
	 * Turns the bitmap by degrees clockwise and shows it with a fresh crop box.
	 */
	public void rotateBy(float degrees) {
		Matrix m = new Matrix();
		m.setRotate(degrees);
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
		imageView.setCropBitmap(bitmap);
	}

	/**
	 * The crop box in bitmap pixels.
	 */
	public Rect getCropRect() {
		return imageView.highlightViews.get(0).getCropRect();
	}

	/**
	 * Writes the part of the bitmap inside rect as a JPEG in the image cache folder and returns
	 * its path, or null when it cannot be written (for example with no external storage).
	 */
	public String saveCroppedImage(Rect rect) {
		Bitmap cropped = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
		File file = new File(FileUtil.getImageCachePath(), System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return file.getPath();
	}
}
