/*
 * OK handler of showUpdateDialog. It dismisses the dialog, then calls onComplete when a callback
 * was given; with a null callback it just closes.
 */
package com.belbedor.utils;

import android.app.Dialog;
import android.view.View;

final class UpdateConfirmListener implements View.OnClickListener {


	UpdateConfirmListener(Dialog dialog, CompletionListener callback) {
		this.dialog = dialog;
		this.callback = callback;
	}

	private final Dialog dialog;
	private final CompletionListener callback;

	@Override
	public final void onClick(final View view) {
		dialog.dismiss();
		if (callback != null) {
			callback.onComplete();
		}
	}

}
