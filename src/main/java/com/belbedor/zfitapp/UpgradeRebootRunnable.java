package com.belbedor.zfitapp;

/**
 * The band took the image and restarts; the screen waits for it to come back.
 */
final class UpgradeRebootRunnable implements Runnable {
    final UpgradeFirmwareActivity activity;

    UpgradeRebootRunnable(UpgradeFirmwareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.hideUpgradeLayout();
        activity.showProgressDialogWithResId(R.string.connectingtoupgradeequipment);
    }
}
