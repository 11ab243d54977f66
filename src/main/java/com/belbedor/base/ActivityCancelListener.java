/*
 * Closes the owning BaseActivity with a left-to-right slide when a dialog it is attached to is
 * cancelled, as BaseActivity's progress dialogs are.
 */
package com.belbedor.base;

import android.content.DialogInterface;

import com.belbedor.zfitapp.R;

final class ActivityCancelListener implements DialogInterface.OnCancelListener {
    
    final BaseActivity activity;

    ActivityCancelListener(BaseActivity baseActivity) {
        activity = baseActivity;
    }

    public final void onCancel(DialogInterface dialogInterface) {
        activity.finish();
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
