/*
 * Closes the dialog it was built with when its view is clicked, then calls onQzone on the callback
 * if one was given; a null callback only dismisses the dialog.
 */
package com.belbedor.utils;

import android.app.Dialog;
import android.view.View;

import com.belbedor.fragment.menu.MenuActionListener;

final class DialogCancelListener
    implements android.view.View.OnClickListener
{

    private final Dialog dialog;
    private final MenuActionListener callback;

    DialogCancelListener(Dialog dialog, MenuActionListener callback)
    {
        this.dialog = dialog;
        this.callback = callback;
    }

    public final void onClick(View view)
    {
        dialog.dismiss();
        if (callback != null)
            callback.onQzone();
    }
}
