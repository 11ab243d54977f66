package com.belbedor.zfitapp;

/**
 * The band dropped the link; shown until the handler's message 0 reports the error.
 */
final class UpgradeConnectingRunnable implements Runnable {
    final UpgradeFirmwareActivity activity;

    UpgradeConnectingRunnable(UpgradeFirmwareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.showProgressDialogWithResId(R.string.reconnect);
    }
}
