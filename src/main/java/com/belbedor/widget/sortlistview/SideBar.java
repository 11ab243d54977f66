/*
 * A vertical index of 27 letters drawn in equal slices of the view's height. A touch maps its y to
 * a slice, highlights that letter, reports it to the listener once per change and mirrors it in
 * the optional text view; lifting or cancelling clears both.
 */
package com.belbedor.widget.sortlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Column of the letters A-Z and #. Touching a letter tells the listener and shows the letter in
 * the dialog text view until the touch ends.
 */
public class SideBar extends View {

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
	private SideBarListener listener;
	private TextView dialogText;
	private int chosen = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setTextView(TextView textView) {
		dialogText = textView;
	}

	public void setOnTouchingLetterChangedListener(SideBarListener sideBarListener) {
		listener = sideBarListener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A height of 540 gives slices of 20 px, so the text size is 16 px when the view is at
		// least 20 px wide.
		float height = getHeight() / (float) LETTERS.length;
		paint.setTextSize(Math.min(height, getWidth()) * 0.8f);
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == chosen ? Color.BLUE : Color.DKGRAY);
			// The baseline sits 20% of a slice above its bottom, e.g. letter 0 at y 16 when slices
			// are 20 px.
			canvas.drawText(LETTERS[i], getWidth() / 2f, height * (i + 1) - height * 0.2f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With height 540, y 300 gives 300 / 540 * 27 = 15, the letter "P".
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			chosen = -1;
			if (dialogText != null) {
				dialogText.setVisibility(INVISIBLE);
			}
		} else if (index != chosen && index >= 0 && index < LETTERS.length) {
			chosen = index;
			if (listener != null) {
				listener.onLetterChanged(LETTERS[index]);
			}
			if (dialogText != null) {
				dialogText.setText(LETTERS[index]);
				dialogText.setVisibility(VISIBLE);
			}
		}
		invalidate();
		// Returning true keeps the move and up events of this gesture coming here.
		return true;
	}
}
