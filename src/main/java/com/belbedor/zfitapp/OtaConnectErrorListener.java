package com.belbedor.zfitapp;

import com.belbedor.utils.CompletionListener;

/**
 * Closes the upgrade screen once the OTA connection error dialog is confirmed.
 */
final class OtaConnectErrorListener implements CompletionListener {
    final UpgradeFirmwareActivity activity;

    OtaConnectErrorListener(UpgradeFirmwareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete() {
        activity.finish();
    }
}
