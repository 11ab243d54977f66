/*
 * Forwards every Facebook session status change, with its state and any exception, unchanged to
 * LoginActivity.onSessionStateChange.
 */
package com.belbedor.zfitapp;

import com.facebook.Session;
import com.facebook.SessionState;

final class FacebookSessionCallback implements Session.StatusCallback {
    final LoginActivity activity;

    FacebookSessionCallback(LoginActivity activity) { this.activity = activity; }

    @Override
    public final void call(Session session, SessionState state, Exception exception) {
	activity.onSessionStateChange(session, state, exception);
    }
}
