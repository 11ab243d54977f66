package com.belbedor.fragment.menu;

import android.widget.ListView;

/**
 * 刷新
 */
final class FriendsRefreshListener implements com.belbedor.widget.pulltoprefresh.library.j<ListView> {

	FriendsRefreshListener(FriendsFragment friendsfragment) {
		friendsFragment = friendsfragment;
	}

	/**
	 * Posts message 2 to the fragment handler.
	 */
	@Override
	public final void a() {
		friendsFragment.handler.sendEmptyMessage(2);
	}

	@Override
	public final void b() {
		friendsFragment.handler.sendEmptyMessage(3);
	}

	final FriendsFragment friendsFragment;
}
