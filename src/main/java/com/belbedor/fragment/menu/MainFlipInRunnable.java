/*
 * Runs the second half of the calendar card flip. It swaps which of the calendar view and the line
 * chart is visible, rotates calendarLayout from edge-on back to flat around its centre, and sets
 * calendarOpen again so later flips are allowed.
 */
package com.belbedor.fragment.menu;

import android.view.View;

import com.belbedor.animation.Rotate3dAnimation;

final class MainFlipInRunnable implements Runnable {
	@Override
	public final void run() {
		// The pivot is the centre of calendarLayout; for example, a 400 by 300 pixel layout pivots
		// at 200, 150.
		float f = (float) mainFragment.calendarLayout.getWidth() / 2.0F;
		float f1 = (float) mainFragment.calendarLayout.getHeight() / 2.0F;
		// A value of 0 or more shows the line chart and rotates in from -90 degrees. A negative
		// value shows the calendar and rotates in from 90 degrees, so the card finishes turning in
		// the direction it started.
		if (visibility >= 0) {
			mainFragment.calendarViewLayout.setVisibility(View.GONE);
			mainFragment.mainLineChartLayout.setVisibility(View.VISIBLE);
			Rotate3dAnimation rotate3danimation = new Rotate3dAnimation(-90F, 0.0F, f, f1,
					100F, false);
			rotate3danimation.setDuration(mainFragment.animationDuration);
			// Fill-after keeps the flat end pose once the animation stops.
			rotate3danimation.setFillAfter(true);
			mainFragment.calendarOpen = true;
			mainFragment.calendarLayout.startAnimation(rotate3danimation);
		} else {
			mainFragment.calendarViewLayout.setVisibility(View.VISIBLE);
			mainFragment.mainLineChartLayout.setVisibility(View.GONE);
			Rotate3dAnimation rotate3danimation1 = new Rotate3dAnimation(90F, 0.0F, f, f1, 100F, false);
			rotate3danimation1.setDuration(mainFragment.animationDuration);
			rotate3danimation1.setFillAfter(true);
			mainFragment.calendarOpen = true;
			mainFragment.calendarLayout.startAnimation(rotate3danimation1);
		}
	}

	public MainFlipInRunnable(MainFragment mainfragment, int i) {
		mainFragment = mainfragment;
		visibility = i;
	}

	final MainFragment mainFragment;
	private final int visibility;
}
