/*
 * A ScrollView that declines to take over a gesture once it has moved further sideways than up and
 * down, leaving that gesture to its children; mostly vertical gestures get the normal ScrollView
 * interception.
 */
package com.belbedor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView
{

    private float lastX;
    private float lastY;
    private float totalDeltaX;
    private float totalDeltaY;

    public CustomScrollView(Context context, AttributeSet attrset)
    {
        super(context, attrset);
    }

    public boolean onInterceptTouchEvent(MotionEvent motionevent)
    {
        switch(motionevent.getAction())
        {
        default:
            break;

        // A press (action 0) starts a new gesture, so both totals reset and the start point is
        // recorded.
        case 0: // '\0'
            totalDeltaY = 0.0F;
            totalDeltaX = 0.0F;
            lastX = motionevent.getX();
            lastY = motionevent.getY();
            break;

        case 2: // '\002'
            float f = motionevent.getX();
            float f1 = motionevent.getY();
            totalDeltaX = totalDeltaX + Math.abs(f - lastX);
            totalDeltaY = totalDeltaY + Math.abs(f1 - lastY);
            lastX = f;
            lastY = f1;
            // The totals add up the absolute movement of each step: steps of 5,2 and then 3,4 give
            // 8 against 6, so this gesture is not intercepted.
            if(totalDeltaX > totalDeltaY)
                return false;
            break;
        }
        // Other actions and mostly vertical moves fall back to ScrollView's own decision.
        return super.onInterceptTouchEvent(motionevent);
    }
}
