package com.belbedor.net.diet;

import android.content.Context;

import com.google.gson.Gson;
import com.belbedor.bean.RspStringEntity;
import com.belbedor.callback.result.ResultEListener;
import com.belbedor.context.AppContext;
import com.belbedor.utils.ServiceUrlUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server to send a verification code to an account. The type names the account kind
 * ("email"); the reply, or null on failure, goes to onEmailCodeSent.
 */
public final class VerifyCodeRequest extends BaseRequest {
	private ResultEListener callback;

	public VerifyCodeRequest(Context context) {
		super(context);
	}

	public final void requestVerifyCode(String type, String account, ResultEListener callback) {
		this.callback = callback;
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", type);
		map.put("account", account);
		String req = new Gson().toJson(map);
		String url = AppContext.getInstance().getServiceUrl("SSO");
		url = ServiceUrlUtils.buildRequestUrl(url, "userService", "sendValidCode", req);
		this.sendRequest(url, 65537);
	}

	@Override
	public final void handleError(int requestCode, Exception error) {
		this.callback.onEmailCodeSent(null);
	}

	@Override
	public final void handleSuccess(int requestCode, String result) {
		this.callback.onEmailCodeSent(new Gson().fromJson(result, RspStringEntity.class));
	}
}
