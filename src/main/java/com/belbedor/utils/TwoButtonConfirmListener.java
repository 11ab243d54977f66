/*
 * Handler for the ok_sure button of showTwoButtonDialog. It dismisses the dialog, then calls
 * onCancel on the callback, which must not be null.
 */
package com.belbedor.utils;

import android.app.Dialog;
import android.view.View;

final class TwoButtonConfirmListener implements View.OnClickListener {
	TwoButtonConfirmListener(Dialog dialog, final ConfirmCancelListener callback) {
		this.dialog = dialog;
		this.callback = callback;
	}

	private final Dialog dialog;
	private final ConfirmCancelListener callback;

	@Override
	public final void onClick(final View view) {
		dialog.dismiss();
		callback.onCancel();
	}

}
