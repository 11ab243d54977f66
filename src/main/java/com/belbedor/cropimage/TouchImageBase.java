package com.belbedor.cropimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its bitmap through two matrices: the base one fits the bitmap into the
 * view, the other one holds the user's pan and zoom. Subclasses follow moves through
 * postTranslate and zoomBy.
 */
public class TouchImageBase extends ImageView {
	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private final Matrix displayMatrix = new Matrix();
	protected final DisplayedBitmap displayedBitmap = new DisplayedBitmap();

	/**
	 * The bitmap on show; getWidth and getHeight need one to be set.
	 */
	public static final class DisplayedBitmap {
		Bitmap bitmap;

		public Bitmap getBitmap() {
			return bitmap;
		}

		public int getWidth() {
			return bitmap.getWidth();
		}

		public int getHeight() {
			return bitmap.getHeight();
		}
	}

	public TouchImageBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	/**
	 * Forgets the bitmap, pan and zoom.
	 */
	public final void resetView() {
		displayedBitmap.bitmap = null;
		baseMatrix.reset();
		suppMatrix.reset();
		setImageMatrix(getImageViewMatrix());
	}

	/**
	 * Shows the bitmap fitted to the view; resetZoom also drops the user's pan and zoom.
	 */
	public final void setImageBitmapWithBase(Bitmap bitmap, boolean resetZoom) {
		displayedBitmap.bitmap = bitmap;
		setImageBitmap(bitmap);
		fitBase();
		if (resetZoom) {
			suppMatrix.reset();
		}
		setImageMatrix(getImageViewMatrix());
	}

	/**
	 * Example: a 1000x500 bitmap in a 500x500 view is scaled by 0.5 and moved down 125.
	 */
	private void fitBase() {
		baseMatrix.reset();
		Bitmap b = displayedBitmap.bitmap;
		if (b == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		float scale = Math.min((float) getWidth() / b.getWidth(), (float) getHeight() / b.getHeight());
		baseMatrix.postScale(scale, scale);
		baseMatrix.postTranslate((getWidth() - b.getWidth() * scale) / 2, (getHeight() - b.getHeight() * scale) / 2);
	}

	/**
	 * Pans made before the view had a size are undone by centring.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		fitBase();
		center(true, true);
	}

	public final Matrix getImageViewMatrix() {
		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(suppMatrix);
		return displayMatrix;
	}

	/**
	 * The user's zoom, 1 when the bitmap just fits.
	 */
	public final float getScale() {
		float[] values = new float[9];
		suppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	protected void postTranslate(float dx, float dy) {
		suppMatrix.postTranslate(dx, dy);
	}

	public final void panBy(float dx, float dy) {
		postTranslate(dx, dy);
		setImageMatrix(getImageViewMatrix());
	}

	protected void zoomBy(float scale, float cx, float cy) {
		suppMatrix.postScale(scale, scale, cx, cy);
		setImageMatrix(getImageViewMatrix());
		center(true, true);
	}

	/**
	 * Zooms at once to the given user zoom about (cx, cy); durationMs is not animated.
	 */
	public final void zoomTo(float scale, float cx, float cy, float durationMs) {
		zoomBy(scale / getScale(), cx, cy);
	}

	/**
	 * Centres the bitmap along an axis where it is smaller than the view, otherwise pulls its
	 * edge back to the view's edge so no gap shows.
	 */
	protected final void center(boolean horizontal, boolean vertical) {
		Bitmap b = displayedBitmap.bitmap;
		if (b == null) {
			return;
		}
		RectF rect = new RectF(0, 0, b.getWidth(), b.getHeight());
		getImageViewMatrix().mapRect(rect);
		float dx = horizontal ? centerDelta(rect.left, rect.right, getWidth()) : 0;
		float dy = vertical ? centerDelta(rect.top, rect.bottom, getHeight()) : 0;
		panBy(dx, dy);
	}

	private static float centerDelta(float start, float end, int size) {
		if (end - start < size) {
			return (size - (end - start)) / 2 - start;
		}
		if (start > 0) {
			return -start;
		}
		return end < size ? size - end : 0;
	}
}
