/*
 * Handles the first half of the sleep panel flip: sleepOpen is cleared while this animation plays,
 * and when it ends the second-half rotation is posted with the stored direction value.
 */
package com.belbedor.fragment.menu;

import android.view.animation.Animation;

final class MainSlideAnimationListener implements android.view.animation.Animation.AnimationListener {
    @Override
    public final void onAnimationEnd(Animation animation) {
       mainFragment.sleepViewLayout.post(new MainSlideRunnable(mainFragment, visibility));
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        mainFragment.sleepOpen = false;
    }

    MainSlideAnimationListener(MainFragment mainfragment, int i) {
        visibility = i;
        mainFragment=mainfragment;
    }

    /**
     * The byte argument is ignored; this overload only delegates to the two-argument constructor.
     */
    MainSlideAnimationListener(MainFragment mainfragment, int i, byte byte0) {
        this(mainfragment, i);
    }
    final MainFragment mainFragment;
    private final int visibility;
}
