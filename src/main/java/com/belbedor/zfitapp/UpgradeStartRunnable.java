package com.belbedor.zfitapp;

import com.belbedor.utils.ToastUtils;

/**
 * The band accepted the start: the progress layout replaces the waiting dialog.
 */
final class UpgradeStartRunnable implements Runnable {
    final UpgradeFirmwareActivity activity;

    UpgradeStartRunnable(UpgradeFirmwareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.dismissProgressDialog();
        activity.showUpgradeLayout();
        activity.updateProgress(0);
        ToastUtils.showBottomResourceAlt(R.string.startupgradetxt);
    }
}
