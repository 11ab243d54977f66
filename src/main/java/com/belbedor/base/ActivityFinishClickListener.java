/*
 * Click handler that closes the owning BaseActivity with a left-to-right slide; BaseActivity
 * installs it as the default back button action.
 */
package com.belbedor.base;

import android.view.View;

import com.belbedor.zfitapp.R;

final class ActivityFinishClickListener implements View.OnClickListener {
    final BaseActivity activity;

    ActivityFinishClickListener(BaseActivity baseActivity) {
        activity = baseActivity;
    }

    public final void onClick(View view) {
        activity.finish();
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
