/*
 * Handles the first half of the calendar flip: calendarOpen is cleared while this animation plays,
 * and when it ends the second-half rotation is posted with the stored direction value.
 */
package com.belbedor.fragment.menu;

import android.view.animation.Animation;

final class MainFadeInAnimationListener implements android.view.animation.Animation.AnimationListener {
    @Override
    public final void onAnimationEnd(Animation animation) {
       // Posting to the layout's queue runs the next rotation after this callback returns, not
       // inside it.
       mainFragment.calendarLayout.post(new MainFlipInRunnable(mainFragment, visibility));
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        mainFragment.calendarOpen = false;
    }

    MainFadeInAnimationListener(MainFragment mainfragment, int i) {
        mainFragment=mainfragment;
        visibility = i;
    }

    /**
     * The byte argument is ignored; this overload only delegates to the two-argument constructor.
     */
    MainFadeInAnimationListener(MainFragment mainfragment, int i, byte byte0) {
        this(mainfragment, i);
    }
    final MainFragment mainFragment;
    private final int visibility;
}
