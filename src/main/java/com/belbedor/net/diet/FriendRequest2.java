/*
 * Sends friend management requests for the current account to the user friend service and delivers
 * each parsed reply to the listener passed in with that call. All eight public methods follow one
 * pattern. Each stores its listener in a dedicated field and builds a JSON map with the account,
 * source, the saved token when non-empty, and its own operation fields. It then sends the map with
 * a fixed request code from 65537 to 65544. BaseRequest hands replies back by code, and
 * handleSuccess picks the parse type and listener method for that code. handleError gives the same
 * listener null.
 */
package com.belbedor.net.diet;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.belbedor.bean.FriendInfoData;
import com.belbedor.bean.FriendRequestData;
import com.belbedor.bean.PageModel;
import com.belbedor.bean.RspStringEntity;
import com.belbedor.callback.friend.FriendActionListener;
import com.belbedor.callback.friend.FriendCompleteListener;
import com.belbedor.callback.friend.FriendDetailListener;
import com.belbedor.callback.friend.FriendInfoListener;
import com.belbedor.callback.friend.FriendOperationListener;
import com.belbedor.callback.friend.FriendRequestListener;
import com.belbedor.callback.friend.FriendResultListener;
import com.belbedor.callback.friend.FriendStatusListener;
import com.belbedor.context.AppContext;
import com.belbedor.utils.PreferenceHelper;
import com.belbedor.utils.ServiceUrlUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 好友管理网络访问类
 */

public final class FriendRequest2 extends BaseRequest {
	/**
	 * There is one field per operation, so a repeated call before its reply arrives replaces the
	 * listener and the earlier caller is not notified.
	 */
	private FriendDetailListener queryCallback;
	private FriendInfoListener searchCallback;
	private FriendCompleteListener sendApplyCallback;
	private FriendRequestListener receiveMessageCallback;
	private FriendResultListener agreeApplyCallback;
	private FriendActionListener stepBeatCallback;
	private FriendOperationListener neglectApplyCallback;
	private FriendStatusListener rejectApplyCallback;

	public FriendRequest2(Context context) {
		super(context);
	}

	/**
	 * 请求接收到的申请信息
	 * 
	 * @param account
	 * @param page
	 * @param callback
	 */
	public void getReceiveMessage(String account, PageModel page,
			FriendRequestListener callback) {
		// Sends code 65540, and the reply is read as FriendRequestData.
		receiveMessageCallback = callback;
		Map<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("account", account);
		// Gson serializes the PageModel as a nested JSON object under "pageModel".
		reqMap.put("pageModel", page);

		reqMap.put("source", "mobile");
		if (!TextUtils.isEmpty(PreferenceHelper.getPreference(context,
				"token"))) {
			reqMap.put("token", PreferenceHelper.getPreference(context,
					"token"));
		}
		String parameters = new Gson().toJson(reqMap).toString();
		String url = AppContext.getInstance().getServiceUrl("SSO");
		sendRequest(
				ServiceUrlUtils.buildRequestUrl(url, "userFriendService",
						"getReceiveMessage", parameters),
				65540);
	}

	/**
	 * 搜索好友
	 * 
	 * @param myAccount
	 * @param account
	 * @param page
	 * @param callback
	 */
	public void searchFriends(String myAccount, String account,
			PageModel page, FriendInfoListener callback) {
		searchCallback = callback;
		Map<String, Object> reqMap = new HashMap<String, Object>();
		// Mind the key mapping: myAccount is sent as "account" and the searched account as
		// "query".
		reqMap.put("account", myAccount);
		reqMap.put("query", account);
		reqMap.put("pageModel", page);
		reqMap.put("source", "mobile");
		if (!TextUtils.isEmpty(PreferenceHelper.getPreference(context,
				"token"))) {
			reqMap.put("token", PreferenceHelper.getPreference(context,
					"token"));
		}
		String parameters = new Gson().toJson(reqMap).toString();
		String url = AppContext.getInstance().getServiceUrl("SSO");
		// Calls getMyFriendBy with code 65537. The reply is FriendInfoData, the same type that
		// queryUserFriend gets.
		sendRequest(
				ServiceUrlUtils.buildRequestUrl(url, "userFriendService",
						"getMyFriendBy", parameters),
				65537);
	}

	/**
	 * 查询好友或陌生人
	 * 
	 * @param myAccount
	 * @param query
	 * @param page
	 * @param callback
	 */
	public void queryUserFriend(String myAccount, String query,
			PageModel page, FriendDetailListener callback) {
		// The query text is sent under "query", like searchFriends, but against a different
		// service method.
		queryCallback = callback;
		Map<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("account", myAccount);
		reqMap.put("query", query);
		reqMap.put("pageModel", page);
		reqMap.put("source", "mobile");
		if (!TextUtils.isEmpty(PreferenceHelper.getPreference(context,
				"token"))) {
			reqMap.put("token", PreferenceHelper.getPreference(context,
					"token"));
		}
		String parameters = new Gson().toJson(reqMap).toString();
		String url = AppContext.getInstance().getServiceUrl("SSO");
		// Code 65538 keeps this reply apart from searchFriends even though both are parsed as
		// FriendInfoData.
		sendRequest(
				ServiceUrlUtils.buildRequestUrl(url, "userFriendService",
						"queryUserFriendBy", parameters),
				65538);
	}

	/**
	 * 请求添加好友
	 * 
	 * @param account
	 *            当前登录用户账号
	 * @param receiverAccount
	 *            接收申请的用户账号
	 * @param page
	 * @param callback
	 */
	public void sendApplyMessage(String account, String receiverAccount,
			PageModel page, FriendCompleteListener callback) {
		sendApplyCallback = callback;
		Map<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("account", account);
		// The receiving account is sent under the key "receiveAccount".
		reqMap.put("receiveAccount", receiverAccount);
		reqMap.put("pageModel", page);
		reqMap.put("source", "mobile");
		if (!TextUtils.isEmpty(PreferenceHelper.getPreference(context,
				"token"))) {
			reqMap.put("token", PreferenceHelper.getPreference(context,
					"token"));
		}
		String parameters = new Gson().toJson(reqMap).toString();
		String url = AppContext.getInstance().getServiceUrl("SSO");
		// Sends code 65539, and the reply is a plain RspStringEntity.
		sendRequest(
				ServiceUrlUtils.buildRequestUrl(url, "userFriendService",
						"sendApplyMessage", parameters),
				65539);
	}

	/**
	 * 同意添加用户为好友
	 * 
	 * @param account
	 *            当前登录用户账号
	 * @param applyId
	 *            申请的编号
	 * @param callback
	 */
	public void agreeApply(String account, String applyId,
			FriendResultListener callback) {
		agreeApplyCallback = callback;
		Map<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("account", account);
		// The apply id is sent under "msgCode", as in neglectApply and rejectApply.
		reqMap.put("msgCode", applyId);
		reqMap.put("source", "mobile");
		if (!TextUtils.isEmpty(PreferenceHelper.getPreference(context,
				"token"))) {
			reqMap.put("token", PreferenceHelper.getPreference(context,
					"token"));
		}
		String parameters = new Gson().toJson(reqMap).toString();
		String url = AppContext.getInstance().getServiceUrl("SSO");
		// Code 65541 sends the reply to agreeApplyCallback as an RspStringEntity.
		sendRequest(
				ServiceUrlUtils.buildRequestUrl(url, "userFriendService",
						"agreeApply", parameters),
				65541);

	}

	/**
	 * 按日期查询计步相关的好友信息
	 * 
	 * @param account
	 *            当前登录用户账号
	 * @param date
	 *            日期
	 * @param callback
	 */
	public void getStepBeatFriend(String account, String date,
			FriendActionListener callback) {
		stepBeatCallback = callback;
		Map<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("account", account);
		// The date string is sent as given, with no formatting here, so its format is up to the
		// caller.
		reqMap.put("date", date);
		reqMap.put("source", "mobile");
		if (!TextUtils.isEmpty(PreferenceHelper.getPreference(context,
				"token"))) {
			reqMap.put("token", PreferenceHelper.getPreference(context,
					"token"));
		}
		String parameters = new Gson().toJson(reqMap).toString();
		String url = AppContext.getInstance().getServiceUrl("SSO");
		// Code 65544 sends the reply to stepBeatCallback, parsed as an RspStringEntity.
		sendRequest(
				ServiceUrlUtils.buildRequestUrl(url, "userFriendService",
						"getStepBeatFriend", parameters),
				65544);
	}

	/**
	 * 忽略添加用户为好友申请
	 * 
	 * @param account
	 *            当前登录用户账号
	 * @param applyId
	 *            申请的编号
	 * @param callback
	 */
	public void neglectApply(String account, String applyId,
			FriendOperationListener callback) {
		neglectApplyCallback = callback;
		Map<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("account", account);
		reqMap.put("msgCode", applyId);
		reqMap.put("source", "mobile");
		if (!TextUtils.isEmpty(PreferenceHelper.getPreference(context,
				"token"))) {
			reqMap.put("token", PreferenceHelper.getPreference(context,
					"token"));
		}
		String parameters = new Gson().toJson(reqMap).toString();
		String url = AppContext.getInstance().getServiceUrl("SSO");
		// Code 65542 sends the reply to neglectApplyCallback, which is notified through
		// onResponse.
		sendRequest(
				ServiceUrlUtils.buildRequestUrl(url, "userFriendService",
						"neglectApply", parameters),
				65542);
	}

	/**
	 * 拒绝添加用户为好友申请
	 * 
	 * @param account
	 *            当前登录用户账号
	 * @param applyId
	 *            申请的编号
	 * @param calback
	 */
	public void rejectApply(String account, String applyId,
			FriendStatusListener calback) {
		rejectApplyCallback = calback;
		Map<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("account", account);
		reqMap.put("msgCode", applyId);
		reqMap.put("source", "mobile");
		if (!TextUtils.isEmpty(PreferenceHelper.getPreference(context,
				"token"))) {
			reqMap.put("token", PreferenceHelper.getPreference(context,
					"token"));
		}
		String parameters = new Gson().toJson(reqMap).toString();
		String url = AppContext.getInstance().getServiceUrl("SSO");
		// Code 65543 sends the reply to rejectApplyCallback, which is notified through onComplete.
		sendRequest(
				ServiceUrlUtils.buildRequestUrl(url, "userFriendService",
						"rejectApply", parameters),
				65543);
	}

	@Override
	public void handleSuccess(int requestCode, String result) {
		// Codes map to parse types: 65537 and 65538 to FriendInfoData, 65540 to FriendRequestData,
		// and the other five to RspStringEntity. Unknown codes are ignored.
		switch (requestCode) {
		case 65537: {
			FriendInfoData entity = new Gson().fromJson(result,
					FriendInfoData.class);
			searchCallback.onResult(entity);
			break;
		}
		case 65538: {
			FriendInfoData entity = new Gson().fromJson(result,
					FriendInfoData.class);
			queryCallback.onResult(entity);
			break;
		}
		case 65539: {
			RspStringEntity entity = new Gson().fromJson(result,
					RspStringEntity.class);
			sendApplyCallback.onResult(entity);
			break;
		}
		case 65540: {
			FriendRequestData entity = new Gson().fromJson(result,
					FriendRequestData.class);
			receiveMessageCallback.onResult(entity);
			break;
		}
		case 65541: {
			RspStringEntity entity = new Gson().fromJson(result,
					RspStringEntity.class);
			agreeApplyCallback.onResult(entity);
			break;
		}
		case 65544: {
			RspStringEntity entity = new Gson().fromJson(result,
					RspStringEntity.class);
			stepBeatCallback.onResult(entity);
			break;
		}
		case 65542: {
			RspStringEntity entity = new Gson().fromJson(result,
					RspStringEntity.class);
			// The neglect listener's method is onResponse, not onResult.
			neglectApplyCallback.onResponse(entity);
			break;
		}
		case 65543: {
			RspStringEntity entity = new Gson().fromJson(result,
					RspStringEntity.class);
			// The reject listener reports through onComplete.
			rejectApplyCallback.onComplete(entity);
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void handleError(int requestCode, Exception e) {
		// Each failure reaches the matching listener with null, through the same method name used
		// on success.
		switch (requestCode) {
		case 65537:
			searchCallback.onResult(null);
			break;
		case 65538:
			queryCallback.onResult(null);
			break;
		case 65539:
			sendApplyCallback.onResult(null);
			break;
		case 65540:
			receiveMessageCallback.onResult(null);
			break;
		case 65541:
			agreeApplyCallback.onResult(null);
			break;
		case 65544:
			stepBeatCallback.onResult(null);
			break;
		case 65542:
			neglectApplyCallback.onResponse(null);
			break;
		case 65543:
			rejectApplyCallback.onComplete(null);
			break;
		default:
			break;
		}

	}
}
