/*
 * Fades out the dimmed background whenever the category list dialog closes, whether from a tap
 * outside it or from a selected item.
 */
package com.belbedor.zfitapp;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnDismissListener {
    final ShowListDialogRunnable owner;
    DialogDismissListener(ShowListDialogRunnable owner) {
        this.owner = owner;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        owner.activity.fadeOutBackground();
    }
}
