/*
 * Starts a friend search when the user confirms the search field from the keyboard, and hides the
 * soft keyboard first. It returns false for any other editor action, so the system keeps its
 * default handling.
 */
package com.belbedor.fragment.menu;

import android.app.Service;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.belbedor.context.AppLog;

/**
 * 搜索
 */
final class FriendsSearchEditorListener implements TextView.OnEditorActionListener {
	FriendsSearchEditorListener(FriendsFragment friendsfragment) {
		friendsFragment = friendsfragment;
	}
	@Override
	public final boolean onEditorAction(TextView textview, int i, KeyEvent keyevent) {
		boolean res = true;
		// The search runs for the done action, for action code 2, or for an Enter key-down event;
		// when the event is null, only those two action codes lead to a search.
		if (i != EditorInfo.IME_ACTION_DONE && i != 2
				&& (keyevent == null || keyevent.getAction() != KeyEvent.ACTION_DOWN
						|| keyevent.getKeyCode() != KeyEvent.KEYCODE_ENTER)) {
			res = false;
		} else {
			AppLog.logVerbose(friendsFragment.TAG, "ONKEY====");
			InputMethodManager inputmethodmanager = (InputMethodManager) textview.getContext().getSystemService(
					Service.INPUT_METHOD_SERVICE);
			// The keyboard is hidden only while the input method is active, using the field's
			// window token.
			if (inputmethodmanager.isActive()) {
				inputmethodmanager.hideSoftInputFromWindow(textview.getApplicationWindowToken(), 0);
			}
			friendsFragment.searchFriends();
		}
		return res;
	}

	final FriendsFragment friendsFragment;
}
