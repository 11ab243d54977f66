package com.belbedor.zfitapp;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Enter in the search box hides the keyboard and searches for the account typed.
 */
final class SearchFriendEnterKeyListener implements View.OnKeyListener {
    final SearchFriendResultActivity activity;

    SearchFriendEnterKeyListener(final SearchFriendResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(final View view, final int keyCode, final KeyEvent event) {
        // Only the key-down half counts, so one press runs one search.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
            }
            activity.searchFriends(activity.searchEdit.getText().toString().trim());
            return true;
        }
        return false;
    }
}
