/*
 * Republishes five view ids from R.id as public constants under the same names, giving other
 * classes one place to refer to them.
 */
package com.octo.android.robodemo;

/**
 * Define unique view identifier used in the demo
 */
public final class DemoIds {

    public static final int button_demo_finish = R.id.button_demo_finish;
    public static final int textview_demo_never_again = R.id.textview_demo_never_again;
    public static final int checkbox_demo_never_again = R.id.checkbox_demo_never_again;
    public static final int drawView_move_content_demo = R.id.drawView_move_content_demo;
    public static final int layout_demo_buttons = R.id.layout_demo_buttons;
}
