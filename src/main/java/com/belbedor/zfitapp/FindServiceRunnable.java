/*
 * Shows the progress dialog with the find-OTA-service text, resolved from resources on each run.
 */
package com.belbedor.zfitapp;

final class FindServiceRunnable implements Runnable {
    final O2UpgradeFirmwareActivity activity;
    FindServiceRunnable(O2UpgradeFirmwareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.showProgressDialogWithMessage(activity.getResources()
                .getString(R.string.find_ota_service));
    }
}
