/*
 * Handles the first half of the diet panel flip: dietOpen is cleared while this animation plays,
 * and when it ends the second-half rotation is posted with the stored direction value.
 */
package com.belbedor.fragment.menu;

import android.view.animation.Animation;

final class MainFadeOutAnimationListener implements android.view.animation.Animation.AnimationListener {

	@Override
	public final void onAnimationEnd(Animation animation) {
		mainFragment.dietViewLayout.post(new MainFlipOutRunnable(mainFragment, visibility));
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		mainFragment.dietOpen = false;
	}

	MainFadeOutAnimationListener(MainFragment mainfragment, int i) {
		super();
		visibility = i;
		mainFragment = mainfragment;
	}

	/**
	 * Delegates to the two-argument constructor; the byte value is never used.
	 */
	MainFadeOutAnimationListener(MainFragment mainfragment, int i, byte byte0) {
		this(mainfragment, i);
	}

	private final int visibility;
	final MainFragment mainFragment;
}
