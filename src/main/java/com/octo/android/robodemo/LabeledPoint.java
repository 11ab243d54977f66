/*
 * The position is taken once, in the constructor, from the view's on-screen origin plus half its
 * size; later moves of the view are not followed.
 */
package com.octo.android.robodemo;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * A point on the screen, the centre of a view, with the text of the label shown beside it.
 */
public class LabeledPoint extends Point {

	private final String text;

	public LabeledPoint(View view, String text) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		set(location[0] + view.getWidth() / 2, location[1] + view.getHeight() / 2);
		this.text = text;
	}

	/**
	 * Reads x, y, then the text, matching writeToParcel, where Point's own write comes before the
	 * string.
	 */
	private LabeledPoint(Parcel in) {
		set(in.readInt(), in.readInt());
		text = in.readString();
	}

	public String getText() {
		return text;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		out.writeString(text);
	}

	public static final Parcelable.Creator<LabeledPoint> CREATOR = new Parcelable.Creator<LabeledPoint>() {
		@Override
		public LabeledPoint createFromParcel(Parcel in) {
			return new LabeledPoint(in);
		}

		@Override
		public LabeledPoint[] newArray(int size) {
			return new LabeledPoint[size];
		}
	};
}
