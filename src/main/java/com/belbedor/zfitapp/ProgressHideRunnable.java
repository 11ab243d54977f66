/*
 * Runnable wrapper that dismisses the sync screen's progress dialog when run.
 */
package com.belbedor.zfitapp;

final class ProgressHideRunnable implements Runnable {
    final DeviceSyncActivity activity;

    ProgressHideRunnable(DeviceSyncActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.dismissProgressDialog();
    }
}
