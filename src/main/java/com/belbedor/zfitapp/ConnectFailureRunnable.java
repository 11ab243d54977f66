/*
 * On a failed connection, shows a failure toast, closes any progress dialog and finishes the
 * upgrade activity.
 */
package com.belbedor.zfitapp;

import com.belbedor.utils.ToastUtils;

final class ConnectFailureRunnable implements Runnable {
    final O2UpgradeFirmwareActivity activity;
    ConnectFailureRunnable(O2UpgradeFirmwareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ToastUtils.showBottomResourceAlt(R.string.bluetoothconnectfailuretxt);
        activity.dismissProgressDialog();
        activity.finish();
    }
}
