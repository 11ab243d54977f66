/*
 * Handles server replies for LoginActivity. Messages 1 and 2 carry a JSON string that is parsed
 * into BaseResponse. The reply code decides whether the activity logs in with its saved token and
 * user id or shows an error.
 */
package com.belbedor.zfitapp;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.belbedor.bean.BaseResponse;
import com.belbedor.utils.ToastUtils;

final class LoginHandler extends Handler {
    final LoginActivity activity;
    LoginHandler(final LoginActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // A message without a payload is ignored.
                if (msg.obj != null) {
                    String json = (String) msg.obj;
                    Gson gson = new Gson();
                    BaseResponse response = gson.fromJson(json, BaseResponse.class);
                    // The saved token and user id are copied into account and password before the
                    // code is checked, so they are set even when the reply is an error.
                    activity.account = activity.lastToken;
                    activity.password = activity.lastUserId;
                    // Codes "ok" and "F0009" lead to the same login call. An empty code or any
                    // other code shows the generic error toast.
                    if (!TextUtils.isEmpty(response.getCode()) && response.getCode().equals("ok")) {
                        activity.login(activity.lastToken, activity.lastUserId);
                    } else if (!TextUtils.isEmpty(response.getCode()) && response.getCode().equals("F0009")) {
                        activity.login(activity.lastToken, activity.lastUserId);
                    } else {
                        ToastUtils.showBottomResource(R.string.error);
                    }
                }
                break;

            // Handled exactly like message 1; the two message codes are treated alike.
            case 2:
                if (msg.obj != null) {
                    String json = (String) msg.obj;
                    Gson gson = new Gson();
                    BaseResponse response = gson.fromJson(json, BaseResponse.class);
                    activity.account = activity.lastToken;
                    activity.password = activity.lastUserId;
                    if (!TextUtils.isEmpty(response.getCode()) && response.getCode().equals("ok")) {
                        activity.login(activity.lastToken, activity.lastUserId);
                    } else if (!TextUtils.isEmpty(response.getCode()) && response.getCode().equals("F0009")) {
                        activity.login(activity.lastToken, activity.lastUserId);
                    } else {
                        ToastUtils.showBottomResource(R.string.error);
                    }
                }
                break;

            default:
                break;
        }
    }
}
