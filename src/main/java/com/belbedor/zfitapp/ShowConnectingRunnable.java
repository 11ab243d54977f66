/*
 * Shows the progress dialog telling the user the app is connecting to the device being upgraded.
 */
package com.belbedor.zfitapp;

final class ShowConnectingRunnable implements Runnable {
    final O2UpgradeFirmwareActivity activity;
    ShowConnectingRunnable(O2UpgradeFirmwareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.showProgressDialogWithResId(R.string.connectingtoupgradeequipment);
    }
}
