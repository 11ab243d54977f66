/*
 * Restores the full friend list from the local database each time the search box becomes empty;
 * text that is not empty is left to the editor action.
 */
package com.belbedor.fragment.menu;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.belbedor.bean.FriendInfo;
import com.belbedor.database.DatabaseManager;

import java.util.List;

final class FriendsSearchWatcher implements TextWatcher {
	@Override
	public final void afterTextChanged(Editable editable) {
		// Reads the field itself rather than the editable argument, and only an empty field
		// triggers a reload.
		if (TextUtils.isEmpty(friendsFragment.searchEdit.getText())) {
			List<FriendInfo> mfriends = DatabaseManager.getAllFriends();
			// When friends are found, the adapter is refilled and child 0 of the switcher is
			// shown; a null or empty result shows child 1. A null adapter skips the refill but
			// still shows child 0.
			if (mfriends != null && mfriends.size() > 0) {
				if (friendsFragment.friendAdapter != null) {
					friendsFragment.friendAdapter.clear();
					friendsFragment.friendAdapter.addAll(mfriends);
					friendsFragment.friendAdapter.notifyDataSetChanged();
				}
				friendsFragment.listSwitcher.setDisplayedChild(0);
			} else {
				friendsFragment.listSwitcher.setDisplayedChild(1);
			}
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
	}

	@Override
	public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {

	}

	FriendsSearchWatcher(FriendsFragment friendsfragment) {
		friendsFragment = friendsfragment;
	}
	final FriendsFragment friendsFragment;
}
