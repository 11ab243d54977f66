/*
 * Confirm/cancel listener for the welcome screen: confirming exits the app, and cancelling
 * proceeds with startApp.
 */
package com.belbedor.zfitapp;

import com.belbedor.utils.ConfirmCancelListener;

final class WelcomeCallbackAdapter implements ConfirmCancelListener {
    final WelcomeActivity activity;

    WelcomeCallbackAdapter(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {
        activity.exitApp();
    }

    @Override
    public final void onCancel() {
        this.activity.startApp();
    }
}
