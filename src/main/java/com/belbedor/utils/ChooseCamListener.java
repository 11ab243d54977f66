/*
 * Camera button handler of the avatar dialog. It closes the dialog, starts capture through
 * PhotoCaptureUtils and hands the returned string to the callback.
 */
package com.belbedor.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

final class ChooseCamListener implements View.OnClickListener {

	ChooseCamListener(Dialog dialog, Context context, ValueListener callback) {
		this.dialog = dialog;
		this.context = context;
		this.callback = callback;
	}

	private final Dialog dialog;
	private final Context context;
	private final ValueListener callback;

	@Override
	public final void onClick(View view) {
		dialog.dismiss();
		String valueString = PhotoCaptureUtils.capturePhoto((Activity) context);
		// A null callback is allowed; capture still runs and the returned string is dropped.
		if (null != callback) {
			callback.onValue(valueString);
		}
	}

}
