package com.belbedor.zfitapp;

import android.os.Message;

import com.belbedor.context.AppContext;
import com.belbedor.network.HttpUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * Phone path of the reset: the new password is sent with the account and the SMS code, so the
 * server can check the code too. The reply text (null on a network error) goes to the handler.
 */
final class ResetPwdRequestTask implements Runnable {
    final ResetPwdActivity activity;

    ResetPwdRequestTask(ResetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("vaildCode", activity.validCode);
        map.put("account", activity.account);
        map.put("newPwd", activity.pwdAgain);
        map.put("source", "mobile");
        Map<String, String> params = new HashMap<String, String>();
        params.put("serviceName", "userService");
        params.put("method", "resetPwd");
        params.put("parameters", new Gson().toJson(map));
        Message msg = activity.handler.obtainMessage(1);
        try {
            msg.obj = HttpUtils.request(AppContext.getInstance().getServiceUrl("SSO"), params, "POST");
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.handler.sendMessage(msg);
    }
}
