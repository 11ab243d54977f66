/*
 * Completes the sleep panel flip. It swaps the first and second sleep layouts, rotates
 * sleepViewLayout back to flat around its centre, and queues the matching progress animation on
 * uiHandler. It then sets sleepOpen.
 */
package com.belbedor.fragment.menu;

import android.view.View;

import com.belbedor.animation.Rotate3dAnimation;

final class MainSlideRunnable implements Runnable {
	@Override
	public final void run() {
		float f = (float) mainFragment.sleepViewLayout.getWidth() / 2.0F;
		float f1 = (float) mainFragment.sleepViewLayout.getHeight() / 2.0F;
		// A value of 0 or more reveals the second layout, rotating in from -90 degrees; a negative
		// value reveals the first layout, rotating in from 90 degrees.
		if (visibility >= 0) {
			mainFragment.sleepFirstLayout.setVisibility(View.GONE);
			mainFragment.sleepSecondLayout.setVisibility(View.VISIBLE);
			Rotate3dAnimation rotate3danimation = new Rotate3dAnimation(-90F, 0.0F, f, f1,
					100F, false);
			// Setting the index to 0 lets message 4, sent 160 ms later, grow the sleep weekly bar
			// chart from zero in steps of 10.
			mainFragment.sleepScaleIndex = 0;
			mainFragment.uiHandler.sendEmptyMessageDelayed(4, 160L);
			rotate3danimation.setDuration(mainFragment.animationDuration);
			rotate3danimation.setFillAfter(true);
			mainFragment.sleepOpen = true;
			mainFragment.sleepViewLayout.startAnimation(rotate3danimation);
		} else {
			mainFragment.sleepSecondLayout.setVisibility(View.GONE);
			mainFragment.sleepFirstLayout.setVisibility(View.VISIBLE);
			Rotate3dAnimation rotate3danimation1 = new Rotate3dAnimation(90F, 0.0F, f, f1, 100F, false);
			// The circle bar is set to 0 so that message 0 refills it toward sleepAngle from the
			// start.
			mainFragment.sleepBar.setProgress(0);
			mainFragment.uiHandler.sendEmptyMessageDelayed(0, 160L);
			rotate3danimation1.setDuration(mainFragment.animationDuration);
			rotate3danimation1.setFillAfter(true);
			mainFragment.sleepOpen = true;
			mainFragment.sleepViewLayout.startAnimation(rotate3danimation1);
		}
	}

	public MainSlideRunnable(MainFragment mainfragment, int i) {
		mainFragment = mainfragment;
		visibility = i;
	}
	final MainFragment mainFragment;
	private final int visibility;
}
