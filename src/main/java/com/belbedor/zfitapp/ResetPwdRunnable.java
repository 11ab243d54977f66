/*
 * Handles a verification result on the password-recovery screen: after closing the progress
 * dialog, result -1 opens ResetPwdActivity with the code and account, and any other value shows a
 * wrong-code toast.
 */
package com.belbedor.zfitapp;

import android.content.Intent;

import com.belbedor.utils.ToastUtils;

final class ResetPwdRunnable implements Runnable {
    ResetPwdRunnable(FindPwdBackActivity activity, int result) {
	this.activity = activity;
	this.result = result;
    }

    final FindPwdBackActivity activity;
    private final int result;

    @Override
    public final void run() {
	activity.dismissProgressDialog();
	if (result == -1) {
	    Intent intent = new Intent(activity, ResetPwdActivity.class);
	    intent.putExtra("vaildCode", activity.verifyCode);
	    intent.putExtra("account", activity.account);
	    activity.startActivity(intent);
	} else {
	    ToastUtils.showBottomResource(R.string.verifycodenotrighttxt);
	} 
    }

}
