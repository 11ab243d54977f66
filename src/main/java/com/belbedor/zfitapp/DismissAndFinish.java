/*
 * On completion, closes the firmware upgrade screen's dialog and finishes the screen. If the
 * dialog is null or not showing, the screen stays open.
 */
package com.belbedor.zfitapp;

import com.belbedor.utils.CompletionListener;

final class DismissAndFinish implements CompletionListener {
    final UpgradeFirmwareActivity activity;

    DismissAndFinish(UpgradeFirmwareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete() {
        if (activity.dialog != null && activity.dialog.isShowing()) {
            activity.dialog.dismiss();
            activity.finish();
        }
    }
}
