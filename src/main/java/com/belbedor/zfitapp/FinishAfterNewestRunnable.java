/*
 * Tells the user the firmware is already the newest version, then finishes the upgrade activity.
 */
package com.belbedor.zfitapp;

import com.belbedor.utils.ToastUtils;

final class FinishAfterNewestRunnable implements Runnable {
    final O2UpgradeFirmwareActivity activity;
    FinishAfterNewestRunnable(O2UpgradeFirmwareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ToastUtils.showBottomResourceAlt(R.string.currentversionisnewesttxt);
        activity.finish();
    }
}
