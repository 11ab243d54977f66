package com.belbedor.zfitapp;

import com.belbedor.utils.ToastUtils;

/**
 * The upgrade link could not be opened: tells the user and closes the screen.
 */
final class UpgradeConnectFailRunnable implements Runnable {
    final UpgradeFirmwareActivity activity;

    UpgradeConnectFailRunnable(UpgradeFirmwareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ToastUtils.showBottomResourceAlt(R.string.bluetoothconnectfailuretxt);
        activity.dismissProgressDialog();
        activity.finish();
    }
}
