/*
 * Passes the activity's firmwareInfo to showFirmwareInfo, reading it when the task runs rather
 * than when it is created.
 */
package com.belbedor.zfitapp;

final class ShowFirmwareRunnable implements Runnable {
    final O2UpgradeFirmwareActivity activity;
    ShowFirmwareRunnable(O2UpgradeFirmwareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.showFirmwareInfo(activity.firmwareInfo);
    }
}
