/*
 * Asks the SSO service's appVersionService for the app version and passes the outcome to one
 * AppVersionListener. requestAppVersion stores the listener and sends the fixed body {"id":"1"}
 * under id 65537. The handlers switch on that same id: handleSuccess parses the reply into
 * RspGetAppVersion, and handleError reports null.
 */
package com.belbedor.net.diet;

import android.content.Context;

import com.google.gson.Gson;
import com.belbedor.bean.RspGetAppVersion;
import com.belbedor.callback.version.AppVersionListener;
import com.belbedor.context.AppContext;
import com.belbedor.utils.ServiceUrlUtils;

import java.util.HashMap;
import java.util.Map;

public final class AppVersionRequest extends BaseRequest {
	/**
	 * Each requestAppVersion call overwrites this field, so if a second call starts before the
	 * first reply, both replies reach the newer listener.
	 */
	private AppVersionListener callback;

	public AppVersionRequest(Context context) {
		super(context);
	}

	public final void requestAppVersion(AppVersionListener callback) {
		this.callback = callback;
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", "1");
		Gson gson = new Gson();
		String req = gson.toJson(map);
		String url = AppContext.getInstance().getServiceUrl("SSO");
		url = ServiceUrlUtils.buildRequestUrl(url, "appVersionService",
				"getAppVersion", req);
		// The case labels in handleSuccess and handleError use this same 65537, so the id must
		// change in all three places together.
		this.sendRequest(url, 65537);
	}

	@Override
	public final void handleError(int dwMsgId, Exception error) {
		switch (dwMsgId) {
		case 65537:
			this.callback.onResult(null);
			break;
		}
	}

	@Override
	public final void handleSuccess(int dwMsgId, String strResult) {
		switch (dwMsgId) {
		case 65537:
			Gson gson = new Gson();
			// Gson returns null for an empty body, so the listener can receive null here as well
			// as from handleError.
			RspGetAppVersion result = gson.fromJson(strResult, RspGetAppVersion.class);
			this.callback.onResult(result);
			break;
		}
	}

}
