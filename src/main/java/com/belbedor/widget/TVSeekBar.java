/*
 * Extends the platform SeekBar only to remember the drawable given to setThumb and return it
 * through getSeekBarThumb.
 */
package com.belbedor.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class TVSeekBar extends SeekBar {
	/**
	 * Because this field has no initializer, a value stored by setThumb while the superclass
	 * constructor runs is kept.
	 */
	Drawable thumbDrawable;

	public TVSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TVSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TVSeekBar(Context context) {
		super(context);
	}

	public Drawable getSeekBarThumb() {
		return this.thumbDrawable;
	}

	@Override
	public void setThumb(Drawable thumb) {
		super.setThumb(thumb);
		this.thumbDrawable = thumb;
	}
}
