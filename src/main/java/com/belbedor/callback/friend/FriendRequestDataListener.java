package com.belbedor.callback.friend;

/**
 * FriendRequestListener under the name screens use when com.belbedor.adapter.FriendRequestListener
 * is imported too.
 */
public interface FriendRequestDataListener extends FriendRequestListener {
}
