/*
 * Intercepts touch events by handing each one to the main fragment's gesture detector; the boolean
 * returned is whether that detector consumed the event.
 */
package com.belbedor.fragment.menu;

import android.view.MotionEvent;

import com.belbedor.zfitapp.TouchInterceptor;

/**
 * 触屏
 */
final class MainTouchListener implements TouchInterceptor {
	@Override
	public final boolean interceptTouch(MotionEvent motionevent) {
		return mainFragment.gestureDetector.onTouchEvent(motionevent);
	}

	MainTouchListener(MainFragment mainfragment) {
		mainFragment = mainfragment;
	}

	final MainFragment mainFragment;
}
