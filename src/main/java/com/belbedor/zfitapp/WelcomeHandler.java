package com.belbedor.zfitapp;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * Routes away from the welcome screen when message 0 arrives.
 */
final class WelcomeHandler extends Handler {
    final WelcomeActivity activity;

    WelcomeHandler(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Any other message code is ignored.
        switch (msg.what) {
            case 0:
                // Logged-in users go to the main screen and everyone else to login or register. In
                // both cases the welcome screen is finished so Back does not return to it.
                if (activity.isLoggedIn()) {
                    activity.startActivity(new Intent(activity, MainActivity.class));
                    activity.finish();
                    return;
                }
                activity.startActivity(new Intent(activity, LoginOrRegisterActivity.class));
                activity.finish();
                return;
            default:
                return;
        }
    }
}
