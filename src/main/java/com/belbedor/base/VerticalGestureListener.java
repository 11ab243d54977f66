/*
 * Detects vertical flings and reports them to a VerticalSwipeListener as onSwipeDown or onSwipeUp,
 * and reports every other gesture as unhandled. It only receives a context, so a caller must pass
 * it to its own GestureDetector and set the listener before flings arrive.
 */
package com.belbedor.base;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.belbedor.context.AppLog;

public final class VerticalGestureListener implements GestureDetector.OnGestureListener {
    
    private VerticalSwipeListener swipeListener;
    
    private Context context;
    
    private int swipeThreshold;

    public VerticalGestureListener(Context context) {
        this.context = context;
        Display display = ((Activity) this.context).getWindowManager().getDefaultDisplay();
        // The threshold is a sixth of the display width and is compared against vertical travel: a
        // 720-pixel-wide display needs more than 120 pixels of vertical movement. The context must
        // be an Activity.
        this.swipeThreshold = display.getWidth() / 6;
    }
    
    public void setVerticalSwipeListener(VerticalSwipeListener listener) {
        swipeListener = listener;
    }
    
    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2,
            float velocityX, float velocityY) {
        float x = paramMotionEvent2.getY() - paramMotionEvent1.getY();
        // A positive Y difference means the finger moved down. Both checks need more than 500
        // pixels per second of vertical speed, and only one of them can pass per fling.
        if (x > (float) swipeThreshold && Math.abs(velocityY) > 500F) {
            AppLog.logVerbose("BaseViewkGestureListener", "flag  to down==========");
            swipeListener.onSwipeDown();
        }
        x = paramMotionEvent1.getY() - paramMotionEvent2.getY();
        if (x > (float) swipeThreshold && Math.abs(velocityY) > 500F) {
            AppLog.logVerbose("BaseViewkGestureListener", "flag  to  up=========");
            swipeListener.onSwipeUp();
        }
        // Returning false leaves the fling unconsumed.
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float f, float f1) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }
    
}
