package com.facebook;

/**
 * Stand-in for the Facebook SDK's session status callback, under the short name the app uses.
 */
public interface bm {
	void a(Session session, SessionState state, Exception exception);
}
