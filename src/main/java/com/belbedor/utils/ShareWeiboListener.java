/*
 * Share button handler that closes the share dialog first and then calls onWeibo on the callback,
 * skipping that call when no callback was given.
 */
package com.belbedor.utils;

import android.app.Dialog;
import android.view.View;

import com.belbedor.fragment.menu.MenuActionListener;

final class ShareWeiboListener implements View.OnClickListener {

	ShareWeiboListener(Dialog dialog, MenuActionListener callback) {
		this.dialog = dialog;
		this.callback = callback;
	}

	private final Dialog dialog;
	private final MenuActionListener callback;

    @Override
    public final void onClick(View view) {
	    dialog.dismiss();
        if (callback != null)
            callback.onWeibo();
    }

}
