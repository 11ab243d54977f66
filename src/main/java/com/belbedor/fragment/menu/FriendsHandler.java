/*
 * Applies messages to the friends fragment. Code 100 puts its list into pull-from-start mode and
 * shows the refreshing state. Code 2 empties both the adapter and the backing list and then loads
 * friends again. Any other code is ignored.
 */
package com.belbedor.fragment.menu;

import android.os.Handler;
import android.os.Message;

import com.belbedor.widget.pulltoprefresh.library.PullToRefreshBase.Mode;

final class FriendsHandler extends Handler {
    final FriendsFragment fragment;

    FriendsHandler(final FriendsFragment friendsFragment) {
        this.fragment = friendsFragment;
    }

    @Override
    public final void handleMessage(final Message message) {
        switch (message.what) {
            case 100:
                fragment.friendsListView.setMode(Mode.PULL_FROM_START);
                fragment.friendsListView.setRefreshing(true);
                break;
            case 2:
                // Both collections are emptied before loadFriends, so the reload starts from
                // nothing.
                fragment.friendAdapter.clear();
                fragment.friendList.clear();
                fragment.loadFriends();
                break;
        }
    }

}
