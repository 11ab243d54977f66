/*
 * Runs the friend search from the keyboard's action button, using the trimmed text of the field
 * that raised the action.
 */
package com.belbedor.zfitapp;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The keyboard's done or search action searches for the account typed.
 */
final class SearchFriendEditorActionListener implements TextView.OnEditorActionListener {
    final SearchFriendResultActivity activity;

    SearchFriendEditorActionListener(final SearchFriendResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH) {
            activity.searchFriends(textView.getText().toString().trim());
            // true marks the action as handled; any other action id returns false and keeps its
            // default handling.
            return true;
        }
        return false;
    }
}
