/*
 * Completion listener that continues the welcome screen's launch by calling startApp once the
 * awaited step completes.
 */
package com.belbedor.zfitapp;

import com.belbedor.utils.CompletionListener;

final class WelcomeStartListener implements CompletionListener {
    final WelcomeActivity activity;

    WelcomeStartListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete() {
        this.activity.startApp();
    }
}
