package com.belbedor.zfitapp;

import com.belbedor.utils.DialogUtils;
import com.belbedor.utils.PreferenceHelper;
import com.belbedor.utils.ToastUtils;

/**
 * The band is back with the new firmware: shows its version and the finish dialog, whose OK
 * closes the screen.
 */
final class UpgradeFinishRunnable implements Runnable {
    final UpgradeFirmwareActivity activity;

    UpgradeFinishRunnable(UpgradeFirmwareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.dismissProgressDialog();
        ToastUtils.showBottomText(activity.getResources().getString(R.string.updateversiontxt) + " "
                + PreferenceHelper.getPreference(activity, "hardware_version"));
        activity.dialog = DialogUtils.showTipsDialog(activity, activity, R.string.upgradesuccessfullytxt, 1);
    }
}
