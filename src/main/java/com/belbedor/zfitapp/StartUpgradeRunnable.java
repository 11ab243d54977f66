/*
 * Closes the progress dialog, starts the firmware upgrade, then tells the user it has begun.
 */
package com.belbedor.zfitapp;

import com.belbedor.utils.ToastUtils;

final class StartUpgradeRunnable implements Runnable {
    final O2UpgradeFirmwareActivity activity;
    StartUpgradeRunnable(O2UpgradeFirmwareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.dismissProgressDialog();
        activity.startUpgrade();
        ToastUtils.showBottomResourceAlt(R.string.startupgradetxt);
    }
}
