/*
 * Receives the left and right swipes that BaseViewGestureListener detects.
 */
package com.belbedor.base;

public interface HorizontalSwipeListener {
    public abstract void onSwipeRight();

    public abstract void onSwipeLeft();
}
