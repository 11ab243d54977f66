package com.belbedor.zfitapp;

import com.belbedor.utils.ConfirmCancelListener;

/**
 * Mobile-data prompt before an update: the ok button (onCancel) goes on to the update dialog, the
 * other (onConfirm) skips the update, which closes the app when the update is required.
 */
final class FlowTipConfirmListener implements ConfirmCancelListener {
    final WelcomeActivity activity;

    FlowTipConfirmListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {
        activity.finishOrContinue();
    }

    @Override
    public final void onCancel() {
        activity.showFlowTip();
    }
}
