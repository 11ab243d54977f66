package com.belbedor.zfitapp;

import com.belbedor.utils.DialogUtils;

/**
 * A write to the band failed: the transfer is given up with the failure dialog, whose OK closes the
 * screen.
 */
final class UpgradeTimeoutRunnable implements Runnable {
    final UpgradeFirmwareActivity activity;

    UpgradeTimeoutRunnable(UpgradeFirmwareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.hideUpgradeLayout();
        activity.dialog = DialogUtils.showTipsDialog(activity, activity, R.string.upgradefailtxt, 1);
    }
}
