/*
 * Turns horizontal flings on a BaseView into onSwipeRight or onSwipeLeft calls on that view's
 * customGestureListener, and reports every other gesture as unhandled.
 */
package com.belbedor.base;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;

final class BaseViewGestureListener implements GestureDetector.OnGestureListener {
    final BaseView baseView;
    private Context context;
    private int swipeThreshold;

    public BaseViewGestureListener(BaseView baseView, Context context) {
        this.baseView = baseView;
        this.context = context;
        Display display = ((Activity) this.context).getWindowManager().getDefaultDisplay();
        // A swipe must travel more than a sixth of the display width; on a 1080-pixel-wide display
        // that is 180 pixels. The cast needs context to be an Activity.
        swipeThreshold = display.getWidth() / 6;
    }

    public final boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    public final boolean onFling(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2,
            float velocityX, float velocityY) {
        float x = paramMotionEvent2.getX() - paramMotionEvent1.getX();
        // Both directions need more than 500 pixels per second of horizontal speed. The two
        // distances are negations of each other, so at most one callback fires per fling.
        if (x > (float) swipeThreshold && Math.abs(velocityX) > 500F) {
            baseView.customGestureListener.onSwipeRight();
        }
        x = paramMotionEvent1.getX() - paramMotionEvent2.getX();
        if (x > (float) swipeThreshold && Math.abs(velocityX) > 500F) {
            baseView.customGestureListener.onSwipeLeft();
        }
        // Returning false leaves the fling unconsumed.
        return false;
    }

    public final void onLongPress(MotionEvent motionEvent) {
    }

    public final boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float f, float f1) {
        return false;
    }

    public final void onShowPress(MotionEvent motionEvent) {
    }

    public final boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }
}
