package com.belbedor.widget.wheelview;

import android.content.Context;

/**
 * Screen measures a WheelPicker sizes its text by.
 */
public class WheelAdapter {

    private final Context context;

    public WheelAdapter(Context context) {
        this.context = context;
    }

    /**
     * Height of the screen in pixels.
     */
    public int getScreenHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
