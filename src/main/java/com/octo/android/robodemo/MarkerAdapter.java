package com.octo.android.robodemo;

import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.text.Layout;

/**
 * Supplies the markers of a demo: for each one the drawable placed on it, its label text laid
 * out, and where that label goes.
 */
public interface MarkerAdapter {

	int getCount();

	Drawable getDrawable(int i);

	Layout getLayout(int i);

	Point getOffset(int i);
}
