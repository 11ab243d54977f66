/*
 * Turns the list's two pull gestures into messages for the friends fragment's handler: pull-down
 * sends 2 and pull-up sends 3, and the handler does the loading.
 */
package com.belbedor.fragment.menu;

import android.widget.ListView;

/**
 * 刷新
 */
final class FriendsRefreshListener implements com.belbedor.widget.pulltoprefresh.library.OnRefreshListener2<ListView> {

	FriendsRefreshListener(FriendsFragment friendsfragment) {
		friendsFragment = friendsfragment;
	}

	@Override
	public final void onPullDownToRefresh() {
		friendsFragment.handler.sendEmptyMessage(2);
	}

	@Override
	public final void onPullUpToRefresh() {
		friendsFragment.handler.sendEmptyMessage(3);
	}

	final FriendsFragment friendsFragment;
}
