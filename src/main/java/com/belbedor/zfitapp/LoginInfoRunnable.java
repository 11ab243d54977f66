package com.belbedor.zfitapp;

import com.belbedor.event.EventMessage;

/**
 * Copies the account fields from the event into the activity, then logs in with the event's
 * account and password.
 */
final class LoginInfoRunnable implements Runnable {
    final LoginActivity activity;
    private final EventMessage info;
    LoginInfoRunnable(final LoginActivity activity, final EventMessage info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public final void run() {
        activity.account = info.account;
        activity.password = info.password;
        activity.lastAccount = info.avatarUrl;
        activity.sessionOpened = true;
        activity.lastPassword = info.openId;
        activity.login(info.account, info.password);
    }
}
