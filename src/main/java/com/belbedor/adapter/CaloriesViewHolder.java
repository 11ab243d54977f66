/*
 * Food photo and caption views of one calorie row, cached as its tag.
 */
package com.belbedor.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class CaloriesViewHolder {
	public ImageView image;
	public TextView text;
}
