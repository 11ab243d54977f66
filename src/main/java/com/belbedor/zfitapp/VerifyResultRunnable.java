/*
 * Applies a code verification result on the UI thread. A result of -1 saves a fixed value under
 * "vaildToken" and advances the registration step; any other result shows the wrong-code toast.
 */
package com.belbedor.zfitapp;

import com.belbedor.utils.PreferenceHelper;
import com.belbedor.utils.ToastUtils;

final class VerifyResultRunnable implements Runnable {
    final RegisterActivity activity;
    private final int result;
    VerifyResultRunnable(RegisterActivity activity, int result) {
        this.activity = activity;
        this.result = result;
    }

    @Override
    public final void run() {
        activity.dismissProgressDialog();
        if (result == -1) {
            PreferenceHelper.putPreference(activity.context, "vaildToken", "000000");
            // updateStepView runs before step is incremented, so it sees the old step value.
            activity.updateStepView();
            activity.step++;
        } else {
            ToastUtils.showBottomResource(R.string.verifycodenotrighttxt);
        }
    }
}
