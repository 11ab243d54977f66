/*
 * Confirm/cancel listener for the welcome screen: confirming exits the app, and cancelling calls
 * showFlowTip instead of starting the app.
 */
package com.belbedor.zfitapp;

import com.belbedor.utils.ConfirmCancelListener;

final class WelcomeRetryCallback implements ConfirmCancelListener {
    final WelcomeActivity activity;

    WelcomeRetryCallback(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {
        this.activity.exitApp();
    }

    @Override
    public final void onCancel() {
        activity.showFlowTip();
    }
}
