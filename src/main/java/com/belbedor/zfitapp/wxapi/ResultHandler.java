/*
 * Runs on the looper of the thread that created it and turns the register thread's messages into
 * UI feedback. What 1 carries the raw JSON reply, which is parsed into a BaseResponse and then
 * either relayed as a type-2 EventMessage holding the activity's stored credentials or shown as an
 * error toast. What -1 shows a network-failure toast.
 */
package com.belbedor.zfitapp.wxapi;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.belbedor.bean.BaseResponse;
import com.belbedor.context.AppLog;
import com.belbedor.event.EventMessage;
import com.belbedor.utils.ToastUtils;
import com.belbedor.zfitapp.R;

import de.greenrobot.event.EventBus;

final class ResultHandler extends Handler {
	
    final WXEntryActivity activity;

	ResultHandler(WXEntryActivity wxEntryActivity) {
		activity = wxEntryActivity;
	}

	@Override
	public final void handleMessage(Message msg) {
		
		switch (msg.what) {
		case 1:
			// A null body is dropped with no feedback at all.
			if (msg.obj != null) {
				String response = (String) msg.obj;
				BaseResponse baseResponse = new Gson().fromJson(response, BaseResponse.class);
				
				if (!TextUtils.isEmpty(baseResponse.getCode()) && baseResponse.getCode().equals("ok")) {

					EventMessage eventMessage = new EventMessage();
					eventMessage.setType(2);
					eventMessage.account = activity.account;
					eventMessage.password = activity.password;
					eventMessage.avatarUrl = activity.avatarUrl;
					eventMessage.openId = activity.openId;
					AppLog.logInfo("jason_log", " mxentry imgurl"+eventMessage.avatarUrl +" openid "+eventMessage.openId);
					EventBus.getDefault().post(eventMessage);

				}else if (!TextUtils.isEmpty(baseResponse.getCode()) && baseResponse.getCode().equals("F0009")) {
					
					EventMessage eventMessage = new EventMessage();
					eventMessage.setType(2);
					
					eventMessage.account = activity.account;
					eventMessage.password = activity.password;
					eventMessage.avatarUrl = activity.avatarUrl;
					eventMessage.openId = activity.openId;
					
					EventBus.getDefault().post(eventMessage);
					
				}else{
					ToastUtils.showBottomResource(R.string.error);
				}
			}
			break;
		case -1:
			// The register call failed on the network.
			ToastUtils.showBottomResourceAlt(R.string.network_fail);
			break;
		}
	}
	
}
