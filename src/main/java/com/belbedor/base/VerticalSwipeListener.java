/*
 * Receives the up and down swipes found by VerticalGestureListener.
 */
package com.belbedor.base;

public interface VerticalSwipeListener {

    public void onSwipeUp();
    
    public void onSwipeDown();
    
}
