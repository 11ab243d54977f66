/*
 * Exits the app whenever its welcome dialog is dismissed, however the dismissal happened.
 */
package com.belbedor.zfitapp;

import android.content.DialogInterface;

final class WelcomeDismissListener implements DialogInterface.OnDismissListener {
    final WelcomeActivity activity;

    WelcomeDismissListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        this.activity.exitApp();
    }
}
