/*
 * Click listener that dismisses its dialog, then calls a third fixed MenuActionListener method
 * when a listener was given.
 */
package com.belbedor.utils;

import android.app.Dialog;
import android.view.View;

import com.belbedor.fragment.menu.MenuActionListener;

final class DismissDialogThenTertiaryAction implements View.OnClickListener {
	private final MenuActionListener callback;
	private final Dialog dialog;

	DismissDialogThenTertiaryAction(Dialog dialog, MenuActionListener callback) {
		this.dialog = dialog;
		this.callback = callback;
	}

	@Override
	public final void onClick(View v) {
		// The dismissal happens before the null check, so a null callback only closes the dialog.
		dialog.dismiss();
		if (callback != null) {
			callback.onRenren();
		}

	}
}
