package com.facebook;

/**
 * Stand-in for the Facebook SDK's session states.
 */
public enum SessionState {
	OPENED, OPENED_TOKEN_UPDATED, CLOSED
}
