/*
 * Runs the connection check. If a device is known but the upgrade has not started, it flags a
 * pending upgrade and asks UpgradeHandler for message 0 in two seconds, which shows the firmware
 * info.
 */
package com.belbedor.zfitapp;

final class RetryConnectRunnable implements Runnable {
    final O2UpgradeFirmwareActivity activity;
    RetryConnectRunnable(final O2UpgradeFirmwareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.connectChecker.check();
        if (activity.upgradeDevice != null && !activity.upgradeStarted) {
            activity.pendingUpgrade = true;
            activity.handler.sendEmptyMessageDelayed(
                    0,
                    2000);
        }
    }
}
