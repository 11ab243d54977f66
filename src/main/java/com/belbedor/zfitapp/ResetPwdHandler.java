package com.belbedor.zfitapp;

import android.os.Handler;
import android.os.Message;

import com.belbedor.bean.RspStringEntity;
import com.google.gson.Gson;

/**
 * Takes the reply text posted by ResetPwdRequestTask and gives it the same result handling as the
 * email path. A null reply counts as a failed request.
 */
final class ResetPwdHandler extends Handler {
    final ResetPwdActivity activity;

    ResetPwdHandler(ResetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        activity.onResult(msg.obj == null ? null : new Gson().fromJson((String) msg.obj, RspStringEntity.class));
    }
}
