/*
 * Cancel button handler of the avatar dialog; it dismisses the dialog and reports nothing to any
 * callback.
 */
package com.belbedor.utils;

import android.app.Dialog;
import android.view.View;

final class ChooseCancelListener implements View.OnClickListener {
	ChooseCancelListener(Dialog dialog) {
		this.dialog = dialog;
	}


	private final Dialog dialog;

	@Override
	public final void onClick(View view) {
		dialog.dismiss();
	}

}
