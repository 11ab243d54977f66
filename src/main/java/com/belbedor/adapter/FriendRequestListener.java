/*
 * Receives accept, ignore and refuse taps, each with the request's list position.
 */
package com.belbedor.adapter;

public abstract interface FriendRequestListener {
	public abstract void onAccept(int paramInt);

	public abstract void onIgnore(int paramInt);

	public abstract void onRefuse(int paramInt);
}
