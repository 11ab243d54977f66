/*
 * Background job that registers the WeChat user with the app's server and hands the outcome to the
 * activity's handler. It fills the activity's account, password and avatarUrl before sending, so
 * ResultHandler can copy them into its event. openId must already be set.
 */
package com.belbedor.zfitapp.wxapi;

import android.os.Message;

import com.belbedor.bean.RspWXBaseInfoEntity;
import com.belbedor.context.AppContext.thirdRegisterType;
import com.belbedor.context.AppLog;
import com.belbedor.net.diet.UserRequest;
import com.belbedor.network.NetAccessException;

final class UserRegisterTask implements Runnable {

	final WXEntryActivity activity;
	private final RspWXBaseInfoEntity entity;

	UserRegisterTask(WXEntryActivity wxEntryActivity,
			RspWXBaseInfoEntity rspWXBaseInfoEntity) {
		
		activity = wxEntryActivity;
		entity = rspWXBaseInfoEntity;
	}

	@Override
	public void run() {
		activity.account = activity.openId + "@" + thirdRegisterType.WX.getType() + ".com";
		activity.password = "123456";
		// Only sex 1 stays 1; any other value, such as 0 or 2, is sent as 0.
		int sex = entity.getSex() == 1 ? 1: 0;
		
		activity.avatarUrl = entity.getHeadimgurl();
		AppLog.logInfo("jason_log", "imgurl:"+activity.avatarUrl);
		
		String userName = entity.getNickname();
		String registerType = thirdRegisterType.WX.getType();
		UserRequest request = new UserRequest(activity);
		String json = "";
		try {
			json = request.thirdPartyRegister(activity.account, activity.password, sex, userName, registerType, "");
			Message message = activity.handler.obtainMessage();
			message.what = 1;
			message.obj = json;
			activity.handler.sendMessage(message);
		} catch (NetAccessException e) {
			e.printStackTrace();
			Message message = activity.handler.obtainMessage();
			message.what = -1;
			message.obj = json;
			activity.handler.sendMessage(message);
		}
	}
	
}
