/*
 * Sends user-account calls to the SSO userService and the WeChat OAuth endpoints: sign-in,
 * registration, account and code checks, password changes, profile updates and the category list.
 * Each asynchronous method stores its listener in its own field and calls sendRequest with an id.
 * handleSuccess and handleError switch on that id to parse the reply and call that listener, with
 * null on error. thirdPartyRegister instead posts on the calling thread and returns the raw reply.
 * The openid and access_token that getWxAccessToken's listener receives are the inputs
 * getWxUserInfo takes.
 */
package com.belbedor.net.diet;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.belbedor.bean.ReqLoginUserEntity;
import com.belbedor.bean.RspCategoriesEntity;
import com.belbedor.bean.RspLoginUserEntity;
import com.belbedor.bean.RspStringEntity;
import com.belbedor.bean.RspWXBaseInfoEntity;
import com.belbedor.bean.User;
import com.belbedor.callback.CategoriesListener;
import com.belbedor.callback.LoginUserListener;
import com.belbedor.callback.UserCompleteListener;
import com.belbedor.callback.UserOperationListener;
import com.belbedor.callback.UserPairListener;
import com.belbedor.callback.UserResultListener;
import com.belbedor.callback.UserStatusListener;
import com.belbedor.callback.UserStringListener;
import com.belbedor.callback.UserUpdateListener;
import com.belbedor.callback.WXBaseInfoListener;
import com.belbedor.context.AppContext;
import com.belbedor.context.AppLog;
import com.belbedor.network.HttpUtils;
import com.belbedor.network.NetAccessException;
import com.belbedor.utils.PreferenceHelper;
import com.belbedor.utils.ServiceUrlUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserRequest extends BaseRequest {
	/**
	 * Each field is the listener for one method and is overwritten on every call of it; only the
	 * handlers read these fields.
	 */
	private LoginUserListener loginCallback;
	private UserStatusListener registerCallback;
	private UserStringListener validCodeCallback;
	private UserUpdateListener updateUserInfoCallback;
	private UserResultListener changePwdCallback;
	private UserCompleteListener resetPwdCallback;
	private UserOperationListener accountCheckCallback;
	private UserPairListener wxTokenCallback;
	private WXBaseInfoListener wxUserInfoCallback;
	private CategoriesListener categoryCallback;

	public UserRequest(Context context) {
		super(context);
	}

	/**
	 * Gson serializes the whole ReqLoginUserEntity, so its fields become the JSON body; the reply
	 * reaches loginCallback under 65538 as RspLoginUserEntity.
	 */
	public final void login(ReqLoginUserEntity user,
			LoginUserListener callback) {
		this.loginCallback = callback;
		Gson gson = new Gson();
		String req = gson.toJson(user).toString();
		String url = AppContext.getInstance().getServiceUrl("SSO");
		url = ServiceUrlUtils.buildRequestUrl(url, "userService", "login", req);
		this.sendRequest(url, 65538);
	}

	/**
	 * The whole User object becomes the JSON body; the reply goes to registerCallback through
	 * onComplete under 65537.
	 */
	public final void register(User user, UserStatusListener callback) {
		this.registerCallback = callback;
		Gson gson = new Gson();
		String req = gson.toJson(user).toString();
		String url = AppContext.getInstance().getServiceUrl("SSO");
		url = ServiceUrlUtils.buildRequestUrl(url, "userService", "register",
				req);
		this.sendRequest(url, 65537);
	}

	/**
	 * An empty map serializes to "{}", so the server method receives an empty object. The URL is
	 * built here by encoding serviceName, method and parameters as UTF-8 with encodeParams and
	 * appending the result to the base URL, not through buildRequestUrl.
	 */
	public final void getCategories(CategoriesListener callback) {
		Map<String, String> map = new HashMap<String, String>();
		Gson gson = new Gson();
		String req = gson.toJson(map).toString();
		String url = AppContext.getInstance().getServiceUrl("SSO");
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("serviceName", "categoryService");
		paramsMap.put("method", "getCategoryList");
		if (null != req) {
			paramsMap.put("parameters", req);
		}
		String params = ServiceUrlUtils.encodeParams(paramsMap, "UTF-8");
		url += params;
		// The listener is stored before sendRequest, which is all the handlers need; the 65544
		// cases check it for null before calling.
		this.categoryCallback = callback;
		this.sendRequest(url, 65544);
	}

	/**
	 * Asks isExistsAccount about one account; the reply under 65543 goes to accountCheckCallback
	 * through onResponse, and only when that field is not null.
	 */
	public final void checkAccountExists(String account,
			UserOperationListener callback) {
		this.accountCheckCallback = callback;
		Map<String, String> map = new HashMap<String, String>();

		map.put("account", account);

		Gson gson = new Gson();
		String req = gson.toJson(map).toString();
		String url = AppContext.getInstance().getServiceUrl("SSO");
		url = ServiceUrlUtils.buildRequestUrl(url, "userService",
				"isExistsAccount", req);
		this.sendRequest(url, 65543);
	}

	/**
	 * The code from the WeChat sign-in goes into the query string as given. The reply's openid and
	 * access_token are read in handleSuccess under -10000.
	 */
	public final void getWxAccessToken(String code, UserPairListener callback) {
		this.wxTokenCallback = callback;
		String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code="
				+ code
				+ "&grant_type=authorization_code";
		// the full URL carries the app secret, so only the endpoint is logged
		Log.i("robin_log", "https://api.weixin.qq.com/sns/oauth2/access_token");
		this.sendRequest(url, -10000);
	}

	/**
	 * The reply under -10001 is parsed into RspWXBaseInfoEntity for wxUserInfoCallback.
	 */
	public final void getWxUserInfo(String token, String openId,
			WXBaseInfoListener callback) {
		this.wxUserInfoCallback = callback;
		String url = "https://api.weixin.qq.com/sns/userinfo?access_token="
				+ token + "&openid=" + openId;
		// the full URL carries the access token, so only the endpoint is logged
		Log.i("robin_log", "https://api.weixin.qq.com/sns/userinfo");
		this.sendRequest(url, -10001);
	}

	/**
	 * Sends vaildCode, mobile and email to isExistsAccount, the same server method
	 * checkAccountExists uses, but under id 65539, so the reply reaches validCodeCallback as
	 * RspStringEntity.
	 */
	public final void requestValidCode(String vaildCode, String mobile,
			String email, UserStringListener callback) {
		this.validCodeCallback = callback;
		Map<String, String> map = new HashMap<String, String>();
		map.put("vaildCode", vaildCode);
		map.put("mobile", mobile);
		map.put("email", email);
		Gson gson = new Gson();
		String req = gson.toJson(map).toString();
		String url = AppContext.getInstance().getServiceUrl("SSO");
		url = ServiceUrlUtils.buildRequestUrl(url, "userService",
				"isExistsAccount", req);
		this.sendRequest(url, 65539);
	}

	/**
	 * Sends the current and the new password with the caller's source, plus the saved token when
	 * there is one; the reply comes back under 65541.
	 */
	public final void changePassword(String account, String pwd,
			String newPwd, String source, UserResultListener callback) {
		this.changePwdCallback = callback;
		Map<String, String> map = new HashMap<String, String>();
		map.put("account", account);
		map.put("pwd", pwd);
		map.put("newPwd", newPwd);
		map.put("source", source);
		String token = PreferenceHelper.getPreference(context, "token");
		if (!TextUtils.isEmpty(token)) {
			map.put("token", PreferenceHelper.getPreference(context, "token"));
		}

		Gson gson = new Gson();
		String req = gson.toJson(map).toString();
		String url = AppContext.getInstance().getServiceUrl("SSO");
		url = ServiceUrlUtils.buildRequestUrl(url, "userService", "changePwd",
				req);
		this.sendRequest(url, 65541);
	}

	/**
	 * The code travels under the key vaildCode, the spelling requestValidCode also uses. No token
	 * is added here, unlike in changePassword, and the reply comes back under 65540.
	 */
	public final void resetPassword(String validCode, String account,
			String newPwd, String source, UserCompleteListener callback) {
		this.resetPwdCallback = callback;
		Map<String, String> map = new HashMap<String, String>();
		map.put("vaildCode", validCode);
		map.put("account", account);
		map.put("newPwd", newPwd);
		map.put("source", source);
		Gson gson = new Gson();
		String req = gson.toJson(map).toString();
		String url = AppContext.getInstance().getServiceUrl("SSO");
		url = ServiceUrlUtils.buildRequestUrl(url, "userService", "resetPwd",
				req);
		this.sendRequest(url, 65540);
	}

	/**
	 * The map holds Objects, so stepDistance is serialized as a JSON number while the other values
	 * are strings; for example 70 is sent as 70, not "70". The reply comes back under 65542.
	 */
	public final void updateUserInfo(String account, String weight,
			String height, String ageRange, String logo, String userName,
			int stepDistance, UserUpdateListener callback) {
		this.updateUserInfoCallback = callback;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("account", account);
		map.put("weight", weight);
		map.put("height", height);
		map.put("ageRange", ageRange);
		map.put("logo", logo);
		map.put("userName", userName);
		map.put("stepDistance", stepDistance);
		map.put("source", "mobile");
		String token = PreferenceHelper.getPreference(context, "token");
		if (!TextUtils.isEmpty(token)) {
			map.put("token", PreferenceHelper.getPreference(context, "token"));
		}

		Gson gson = new Gson();
		String req = gson.toJson(map).toString();
		String url = AppContext.getInstance().getServiceUrl("SSO");
		url = ServiceUrlUtils.buildRequestUrl(url, "userService",
				"updateUserInfo", req);
		this.sendRequest(url, 65542);
	}

	/**
	 * Registers the account of a third-party sign-in (registerType "WX", "QQ" ...) and returns the
	 * reply text. It blocks, so it runs off the main thread.
	 */
	public final String thirdPartyRegister(String account, String pwd, int sex,
			String userName, String registerType, String logo) throws NetAccessException {
		// The account goes under the key email and pwd under password, and sex is turned to text,
		// so 1 is sent as "1"; no source or token is added.
		Map<String, String> map = new HashMap<String, String>();
		map.put("email", account);
		map.put("password", pwd);
		map.put("sex", String.valueOf(sex));
		map.put("userName", userName);
		map.put("registerType", registerType);
		map.put("logo", logo);
		Map<String, String> params = new HashMap<String, String>();
		params.put("serviceName", "userService");
		params.put("method", "register");
		params.put("parameters", new Gson().toJson(map));
		// Posts to the SSO base URL with service, method and JSON as separate parameters; a
		// failure throws NetAccessException to the caller.
		return HttpUtils.request(AppContext.getInstance().getServiceUrl("SSO"), params, "POST");
	}

	/**
	 * Every branch reports null. For 65543, -10000, -10001 and 65544 the listener is checked for
	 * null first; the other ids call their listener directly.
	 */
	@Override
	public final void handleError(int requestId, Exception error) {
		switch (requestId) {
		case 65538:
			// Only the login failure is also logged, with the exception text.
			AppLog.logVerbose("exception======", "exception=====" + error);
			this.loginCallback.onResult(null);
			break;
		case 65537:
			this.registerCallback.onComplete(null);
			break;
		case 65539:
			this.validCodeCallback.onResult(null);
			break;
		case 65541:
			this.changePwdCallback.onResult(null);
			break;
		case 65540:
			this.resetPwdCallback.onResult(null);
			break;
		case 65543:
			if (this.accountCheckCallback != null) {
				this.accountCheckCallback.onResponse(null);
			}
			break;
		case -10000:
			if (this.wxTokenCallback != null) {
				// On failure both the openId and the token arguments are null.
				this.wxTokenCallback.onResult(null, null);
			}
			break;
		case -10001:
			if (this.wxUserInfoCallback != null) {
				this.wxUserInfoCallback.onResult(null);
			}
			break;
		case 65544:
			if (this.categoryCallback != null) {
				this.categoryCallback.onResult(null);
			}

			break;
		case 65542:
			this.updateUserInfoCallback.onResponse(null);
			break;
		}
	}

	/**
	 * A body that is not valid JSON makes Gson throw before any listener is called. In the -10000
	 * case, a missing openid or access_token key makes getString throw JSONException, which this
	 * method passes on.
	 */
	@Override
	public final void handleSuccess(int requestId, String strResult)
			throws JSONException {
		switch (requestId) {
		case 65538:
			Gson gson = new Gson();
			RspLoginUserEntity entity = gson.fromJson(strResult,
					RspLoginUserEntity.class);
			this.loginCallback.onResult(entity);
			break;
		case 65537:
			Gson dataGson = new Gson();
			RspStringEntity dataEntity = dataGson.fromJson(strResult,
					RspStringEntity.class);
			this.registerCallback.onComplete(dataEntity);
			break;
		case 65539:
			RspStringEntity dataEntity4 = new Gson().fromJson(strResult,
					RspStringEntity.class);
			this.validCodeCallback.onResult(dataEntity4);
			break;
		case 65541:
			RspStringEntity dataEntity2 = new Gson().fromJson(strResult,
					RspStringEntity.class);
			this.changePwdCallback.onResult(dataEntity2);
			break;
		case 65540:
			RspStringEntity dataEntity3 = new Gson().fromJson(strResult,
					RspStringEntity.class);
			this.resetPwdCallback.onResult(dataEntity3);
			break;
		case 65543:
			if (this.accountCheckCallback != null) {
				RspStringEntity dataEntity6 = new Gson().fromJson(strResult,
						RspStringEntity.class);
				this.accountCheckCallback.onResponse(dataEntity6);
			}
			break;
		case -10000:
			JSONObject object = new JSONObject(strResult);
			// the response carries the access token, so it is not logged
			AppLog.logInfo("robin_log", "get success");
			String openId = object.getString("openid");
			String token = object.getString("access_token");
			if (this.wxTokenCallback != null) {
				this.wxTokenCallback.onResult(openId, token);
			}
			break;
		case -10001:
			if (this.wxUserInfoCallback != null) {

				Gson infoGson = new Gson();
				RspWXBaseInfoEntity infoEntity = infoGson.fromJson(strResult,
						RspWXBaseInfoEntity.class);
				this.wxUserInfoCallback.onResult(infoEntity);
			}
			break;
		case 65544:
			// The reply is parsed before the null check, unlike in 65543, so a parse failure here
			// throws even when there is no listener.
			Gson dataGson5 = new Gson();
			RspCategoriesEntity dataEntity5 = dataGson5.fromJson(strResult,
					RspCategoriesEntity.class);
			if (this.categoryCallback != null) {
				this.categoryCallback.onResult(dataEntity5);
			}
			break;
		case 65542:
			RspStringEntity dataEntity7 = new Gson().fromJson(strResult,
					RspStringEntity.class);
			this.updateUserInfoCallback.onResponse(dataEntity7);
			break;
		}

	}

}
