/*
 * Lets an implementer inspect a touch event and return a boolean for it.
 */
package com.belbedor.zfitapp;

import android.view.MotionEvent;

public interface TouchInterceptor {
    boolean interceptTouch(MotionEvent motionEvent);
}
