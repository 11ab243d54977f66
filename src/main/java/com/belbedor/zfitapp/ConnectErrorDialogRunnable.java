/*
 * Shows the OTA connect-error tip dialog and keeps it in errorDialog. UpgradeDismissCallback
 * finishes the upgrade activity when the dialog reports completion.
 */
package com.belbedor.zfitapp;

import com.belbedor.utils.DialogUtils;

final class ConnectErrorDialogRunnable implements Runnable {
    final O2UpgradeFirmwareActivity activity;
    ConnectErrorDialogRunnable(O2UpgradeFirmwareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.errorDialog = DialogUtils.showTipsDialog(
                activity.context,
                new UpgradeDismissCallback(activity),
                R.string.ota_connect_error, 1);
    }
}
