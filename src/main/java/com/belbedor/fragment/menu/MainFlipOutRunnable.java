/*
 * Completes the diet panel flip. It swaps the first and second diet layouts, rotates
 * dietViewLayout back to flat around its centre, and queues the matching progress animation on
 * uiHandler. It then sets dietOpen.
 */
package com.belbedor.fragment.menu;

import android.view.View;

import com.belbedor.animation.Rotate3dAnimation;

/**
 * 出现翻转动画
 */
final class MainFlipOutRunnable implements Runnable {
	@Override
	public final void run() {
		float x = (float) mainFragment.dietViewLayout.getWidth() / 2.0F;
		float y = (float) mainFragment.dietViewLayout.getHeight() / 2.0F;
		// A value of 0 or more reveals the second layout, rotating in from -90 degrees; a negative
		// value reveals the first layout, rotating in from 90 degrees.
		if (visibility >= 0) {
			mainFragment.dietFirstLayout.setVisibility(View.GONE);
			mainFragment.dietSecondLayout.setVisibility(View.VISIBLE);
			Rotate3dAnimation rotate3danimation = new Rotate3dAnimation(-90F, 0.0F, x, y,
					100F, false);
			// Setting the index to 0 lets message 5, sent 160 ms later, grow the weekly bar chart
			// from zero in steps of 10.
			mainFragment.dietScaleIndex = 0;
			mainFragment.uiHandler.sendEmptyMessageDelayed(5, 160L);
			rotate3danimation.setDuration(mainFragment.animationDuration);
			rotate3danimation.setFillAfter(true);
			mainFragment.dietOpen = true;
			mainFragment.dietViewLayout.startAnimation(rotate3danimation);
		} else {
			mainFragment.dietSecondLayout.setVisibility(View.GONE);
			mainFragment.dietFirstLayout.setVisibility(View.VISIBLE);
			Rotate3dAnimation rotate3danimation1 = new Rotate3dAnimation(90F, 0.0F, x, y, 100F, false);
			// The circle bar is set to 0 so that message 2 refills it toward dietAngle from the
			// start.
			mainFragment.dietBar.setProgress(0);
			mainFragment.uiHandler.sendEmptyMessageDelayed(2, 160L);
			rotate3danimation1.setDuration(mainFragment.animationDuration);
			rotate3danimation1.setFillAfter(true);
			mainFragment.dietOpen = true;
			mainFragment.dietViewLayout.startAnimation(rotate3danimation1);
		}
	}

	public MainFlipOutRunnable(MainFragment mainfragment, int i) {
		mainFragment = mainfragment;
		visibility = i;
	}
	final MainFragment mainFragment;
	private final int visibility;
}
