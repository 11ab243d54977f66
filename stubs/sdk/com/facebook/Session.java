package com.facebook;

/**
 * Stand-in for the Facebook SDK's login session, under the short names the app calls: h() the
 * active session, a() opened, b() closed, c() the state. The app opens no session, so h() stays
 * null.
 */
public class Session {
	/** Told of every change of a session's state. */
	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private static Session active;
	private SessionState state;

	public static Session h() {
		return active;
	}

	public boolean a() {
		return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED;
	}

	public boolean b() {
		return state == SessionState.CLOSED;
	}

	public SessionState c() {
		return state;
	}
}
