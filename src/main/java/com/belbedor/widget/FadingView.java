package com.belbedor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.widget.FrameLayout;

/**
 * Container that fades out and hides itself once fadeDuration milliseconds pass without a
 * touch. FadeOutTask counts the time and starts the animation.
 */
public class FadingView extends FrameLayout implements Animation.AnimationListener {

    /**
     * Milliseconds before the fade starts.
     */
    int fadeDuration = 3000;
    Animation fadeAnimation;
    final Animation.AnimationListener fadeListener = this;
    private FadeOutTask fadeTask;

    public FadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        fadeTask = new FadeOutTask(this);
        fadeTask.execute();
    }

    @Override
    protected void onDetachedFromWindow() {
        fadeTask.running = false;
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch restarts the count, which postpones the fade.
        fadeTask.reset();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        setVisibility(GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

}
