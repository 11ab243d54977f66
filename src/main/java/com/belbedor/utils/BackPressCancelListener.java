/*
 * Turns a dialog cancel, such as a back press, into onBackPressed on the Activity it was built
 * with; the context must be an Activity or the cast throws.
 */
package com.belbedor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

final class BackPressCancelListener implements DialogInterface.OnCancelListener {
	
	BackPressCancelListener(Context context) {
		this.context = context;
	}
	
	private final Context context;

	@Override
    public final void onCancel(DialogInterface dialog) {
    	((Activity) context).onBackPressed();
    }

}
