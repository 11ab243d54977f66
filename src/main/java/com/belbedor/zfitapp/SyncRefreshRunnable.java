package com.belbedor.zfitapp;

/**
 * Posts onReset to run later on the activity's thread.
 */
final class SyncRefreshRunnable implements Runnable {
    final DeviceSyncActivity activity;

    SyncRefreshRunnable(DeviceSyncActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.onReset();
    }
}
