/*
 * Pushes the activity's progressPercent into its progress display, reading the field when run
 * executes rather than when the runnable is built.
 */
package com.belbedor.zfitapp;

/**
 * Shows the transfer progress computed in onOtaProgress.
 */
final class UpgradeShowDialogRunnable implements Runnable {
    final UpgradeFirmwareActivity activity;

    UpgradeShowDialogRunnable(UpgradeFirmwareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.updateProgress(activity.progressPercent);
    }
}
