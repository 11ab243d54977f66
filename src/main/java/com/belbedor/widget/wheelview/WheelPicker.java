package com.belbedor.widget.wheelview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.belbedor.zfitapp.R;

/**
 * Picks a whole number on a wheel of a popup view: the main wheel (R.id.wheel_main) or the sub
 * wheel (R.id.hour, e.g. inches next to feet). The wheel starts at an index, so min 30 with index
 * 145 shows 175.
 */
public class WheelPicker {

    /**
     * Screen height in pixels; the wheel's text is 3% of it when set.
     */
    public int screenHeight;
    private final View view;
    private NumberPicker wheel;

    public WheelPicker(Context context, View view) {
        this.view = view;
    }

    public void initWheel(int min, int max, int index) {
        initMainWheel(min, max, index, "");
    }

    public void initMainWheel(int min, int max, int index, String unit) {
        init((NumberPicker) view.findViewById(R.id.wheel_main), min, max, index, unit);
    }

    public void initSubWheel(int min, int max, int index, String unit) {
        init((NumberPicker) view.findViewById(R.id.hour), min, max, index, unit);
    }

    private void init(NumberPicker picker, int min, int max, int index, String unit) {
        wheel = picker;
        String[] labels = new String[max - min + 1];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = (min + i) + (unit.length() > 0 ? " " + unit : "");
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setDisplayedValues(labels);
        wheel.setValue(min + index);
        wheel.setWrapSelectorWheel(false);
        if (screenHeight > 0) {
            wheel.setTextSize(screenHeight / 100 * 3);
        }
    }

    /**
     * The number picked, without its unit.
     */
    public String getValue() {
        return String.valueOf(wheel.getValue());
    }
}
