/*
 * Cancel button of the unbind dialog: it dismisses the dialog stored on the settings fragment,
 * which it reaches through the runnable's handler.
 */
package com.belbedor.fragment.menu;

import android.view.View;

final class UnbindCancelListener implements View.OnClickListener {
    final UnbindDialogRunnable parent;

    UnbindCancelListener(final UnbindDialogRunnable unbindDialogRunnable) {
        this.parent = unbindDialogRunnable;
    }

    @Override
    public final void onClick(final View arg0) {
        if (parent.handler.fragment.unbindDialog != null) {
            parent.handler.fragment.unbindDialog.dismiss();

        }
    }

}
