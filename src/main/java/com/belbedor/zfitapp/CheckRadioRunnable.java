/*
 * When run, checks homeTab on MainActivity, which selects the home tab from a posted task.
 */
package com.belbedor.zfitapp;

final class CheckRadioRunnable implements Runnable {
    final MainActivity activity;
    CheckRadioRunnable(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.homeTab.setChecked(true);
    }
}
