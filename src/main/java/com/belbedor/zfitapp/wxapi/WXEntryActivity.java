/*
 * Receives WeChat SDK callbacks and drives third-party login. For a successful auth reply tagged
 * TOGET_CODE it exchanges the code for a token. The token callback stores openId and fetches the
 * profile, and the profile callback starts UserRegisterTask on a new thread, whose reply reaches
 * ResultHandler through handler. The fields account, password, avatarUrl and openId are shared
 * state written along this chain and read by ResultHandler.
 */
package com.belbedor.zfitapp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.belbedor.bean.RspWXBaseInfoEntity;
import com.belbedor.callback.UserPairListener;
import com.belbedor.callback.WXBaseInfoListener;
import com.belbedor.context.AppLog;
import com.belbedor.net.diet.UserRequest;
import com.belbedor.network.NetworkUtils;
import com.belbedor.utils.ToastUtils;
import com.belbedor.zfitapp.LoginActivity;
import com.belbedor.zfitapp.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements UserPairListener, WXBaseInfoListener, IWXAPIEventHandler {

	private IWXAPI api;
	String account, password, avatarUrl, openId;

	/**
	 * Built while the activity is constructed, so it posts to that thread's looper, which is where
	 * ResultHandler runs.
	 */
	Handler handler = new ResultHandler(this);
	@Override
	public final void onResult(RspWXBaseInfoEntity p) {
		if (p!=null) {
	        AppLog.logInfo("jason_log", p.getHeadimgurl());
	        // With no network, the profile is dropped silently and no register call is made.
	        if (NetworkUtils.isNetworkAvailable(this)) {
	    		new Thread(new UserRegisterTask(this, p)).start();
			}
		} else {
			ToastUtils.showBottomResource(R.string.toast_getwx_info_error);
		}
	}
	@Override
	public final void onResult(String p,String p2) {
		
		if (TextUtils.isEmpty(p) || TextUtils.isEmpty(p2)) {
			ToastUtils.showBottomResource(R.string.toast_getwx_token_error);
		} else {
			// openId must be stored before the profile fetch, because UserRegisterTask builds the
			// account from it.
			this.openId = p;
			UserRequest request = new UserRequest(this);
			request.getWxUserInfo(p2, p, this);
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		api.registerApp("YOUR_WX_APP_ID");

		api.handleIntent(getIntent(), this);
		startActivity(new Intent(WXEntryActivity.this, LoginActivity.class));
		finish();
		
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Stores the new intent so later getIntent calls return it, then lets the SDK dispatch it
		// to this object's callbacks.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		req.getType();
	}

	@Override
	public void onResp(BaseResp resp) {
		String t= resp.transaction;
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			if (t.equals("TOGET_CODE")) {
				SendAuth.Resp ar = (SendAuth.Resp) resp;
				String code = ar.code;
				new UserRequest(this).getWxAccessToken(code, this);
				
			} else {
				// Any other transaction on success is treated like a failure and, after 500 ms,
				// posts the type-10 event.
				new Handler().postDelayed(new AuthFailedNotifier(this), 500);
			}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			AppLog.logInfo("jason_log", "cancel>>>>>");
			new Handler().postDelayed(new CancelNotifier(this), 400);
			break;
		case 65541:
			ToastUtils.showCenterText(getResources().getString(R.string.sharecanceltxt));
			finish();
			break;
		case 65542:{
			ToastUtils.showCenterText(getResources().getString(R.string.sharesuccesstxt));
			finish();
			break;
		}
		default:
			break;
		}
		
	}

}
