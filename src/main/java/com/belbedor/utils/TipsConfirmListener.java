/*
 * OK handler of showTipsDialog. It dismisses first, then calls onComplete when a callback was
 * given, so the dialog is already closing when the callback runs.
 */
package com.belbedor.utils;

import android.app.Dialog;
import android.view.View;

final class TipsConfirmListener implements View.OnClickListener {
	TipsConfirmListener(Dialog dialog, final CompletionListener callback) {
		this.dialog = dialog;
		this.callback = callback;
	}

	private final CompletionListener callback;
	private final Dialog dialog;

	@Override
	public final void onClick(final View view) {
		dialog.dismiss();
		if (null != callback) {
			callback.onComplete();
		}

	}

}
