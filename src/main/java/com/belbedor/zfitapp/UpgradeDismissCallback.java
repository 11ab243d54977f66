/*
 * Finishes the upgrade activity when the completion callback fires. ConnectErrorDialogRunnable
 * attaches it to the connect-error dialog.
 */
package com.belbedor.zfitapp;

import com.belbedor.utils.CompletionListener;

final class UpgradeDismissCallback implements CompletionListener {
    final O2UpgradeFirmwareActivity activity;
    UpgradeDismissCallback(O2UpgradeFirmwareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete() {
        activity.finish();
    }
}
