/*
 * Plays the second half of a 3D flip of the main fragment's sport view: it swaps which of the two
 * sport layouts is shown and rotates the container from edge-on back to flat. A non-negative
 * position shows the second layout and rotates from -90 to 0 degrees. A negative position shows
 * the first layout and rotates from 90 to 0 degrees. Each branch also schedules a message on
 * uiHandler 160 ms later, and sportOpen is set true once the animation is built.
 */
package com.belbedor.fragment.menu;

import android.view.View;
import android.view.animation.Animation;

import com.belbedor.animation.Rotate3dAnimation;

final class FlipRunnable implements Runnable {
    private final int position;
    final MainFragment fragment;

    public FlipRunnable(final MainFragment sportFragment, final int flipIndex) {
        this.fragment = sportFragment;
        position = flipIndex;
    }

    @Override
    public final void run() {
        // The rotation pivots on the layout's centre; for a 320x480 layout that is (160, 240).
        float centerX = (float) fragment.sportViewLayout.getWidth() / 2.0f;
        float centerY = (float) fragment.sportViewLayout.getHeight() / 2.0f;
        Animation animation;
        if (position >= 0) {
            fragment.sportFirstLayout.setVisibility(View.GONE);
            fragment.sportSecondLayout.setVisibility(View.VISIBLE);
            animation = new Rotate3dAnimation(-90f, 0f, centerX, centerY, 100f, false);
            // On this path sportScaleIndex is reset to 0 before message 3 is scheduled.
            fragment.sportScaleIndex = 0;
            fragment.uiHandler.sendEmptyMessageDelayed(3, 160);
        } else {
            fragment.sportSecondLayout.setVisibility(View.GONE);
            fragment.sportFirstLayout.setVisibility(View.VISIBLE);
            animation = new Rotate3dAnimation(90f, 0f, centerX, centerY, 100f, false);
            // On this path the bar's progress is reset to 0 before message 1 is scheduled.
            fragment.sportBar.setProgress(0);
            fragment.uiHandler.sendEmptyMessageDelayed(1, 160);
        }
        animation.setDuration(fragment.animationDuration);
        // setFillAfter keeps the final flat transform once the animation ends.
        animation.setFillAfter(true);
        fragment.sportOpen = true;
        fragment.sportViewLayout.startAnimation(animation);
    }
}
