/*
 * Drives the first half of a flip of the main fragment's sport view. When the animation starts it
 * clears sportOpen. When it ends it posts a FlipRunnable with the same flip index to the sport
 * layout, and that runnable plays the second half.
 */
package com.belbedor.fragment.menu;

import android.view.animation.Animation;

final class FlipAnimationListener implements Animation.AnimationListener {
    private final int position;
    final MainFragment fragment;

    FlipAnimationListener(final MainFragment sportFragment, final int flipIndex) {
        this.fragment = sportFragment;
        position = flipIndex;
    }

    /**
     * The byte parameter is ignored, so this behaves exactly like the two-argument constructor.
     */
    FlipAnimationListener(final MainFragment sportFragment, final int flipIndex, final byte flag) {
        this(sportFragment, flipIndex);
    }

    @Override
    public final void onAnimationEnd(final Animation animation) {
        // Posting queues the second half on the view's message queue instead of running it inside
        // this animation callback.
        fragment.sportViewLayout.post(new FlipRunnable(fragment, position));
    }

    @Override
    public final void onAnimationRepeat(final Animation animation) {
    }

    @Override
    public final void onAnimationStart(final Animation animation) {
        fragment.sportOpen = false;
    }

}
