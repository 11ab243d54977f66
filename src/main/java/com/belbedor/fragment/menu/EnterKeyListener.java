/*
 * Listens for key presses and, on an Enter key-down, hides the soft keyboard if the input method
 * is active, then runs the friends fragment's search. Every other key event is left unconsumed.
 */
package com.belbedor.fragment.menu;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class EnterKeyListener implements View.OnKeyListener {
    final FriendsFragment fragment;

    EnterKeyListener(final FriendsFragment friendsFragment) {
        this.fragment = friendsFragment;
    }

    @Override
    public final boolean onKey(final View view, final int keyCode, final KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
            }
            fragment.searchFriends();
            // Returning true consumes the Enter press, so the view does not also handle it.
            return true;
        }
        return false;
    }
}
