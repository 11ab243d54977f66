/*
 * Sends device binding requests for an account to the user device service and hands each parsed
 * reply to the listener given with that call. Every public method stores its listener in a field
 * and builds a JSON map of account, source and, when one is saved, the token. It then sends that
 * map with a fixed request code. BaseRequest later calls handleSuccess or handleError with that
 * code, and the switch picks the field set by the matching method. There is one field per
 * operation, so a second call to the same method before the first reply replaces the listener that
 * both replies reach.
 */
package com.belbedor.net.diet;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.belbedor.bean.RspBindedDevice;
import com.belbedor.bean.RspStringEntity;
import com.belbedor.callback.health.BindedDeviceListener;
import com.belbedor.callback.health.BindedDeviceUpdateListener;
import com.belbedor.callback.health.HealthResultListener;
import com.belbedor.callback.health.HealthStringListener;
import com.belbedor.context.AppContext;
import com.belbedor.utils.PreferenceHelper;
import com.belbedor.utils.ServiceUrlUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 设备相关访问类
 * 
 */
public final class DeviceRequest extends BaseRequest {
	/**
	 * Each of these four fields is set only by its own request method and is read when that
	 * method's code comes back.
	 */
	private HealthResultListener bindCallback;
	private HealthStringListener relieveCallback;
	private BindedDeviceUpdateListener userDeviceCallback;
	private BindedDeviceListener deviceCallback;

	/**
	 * 网络访问构造函数
	 * 
	 * @param context
	 *            上下文对象
	 */
	public DeviceRequest(Context context) {
		super(context);
	}

	/**
	 * Sends code 65539. The reply is read as RspBindedDevice, the same type used for the lookup by
	 * device code.
	 */
	public void getUserDevices(String account,
			BindedDeviceUpdateListener callback) {
		userDeviceCallback = callback;
		Map<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("account", account);
		reqMap.put("source", "mobile");
		// The token key is added only when a non-empty token is saved; otherwise the key is left
		// out of the JSON.
		if (!TextUtils.isEmpty(PreferenceHelper.getPreference(context,
				"token"))) {
			reqMap.put("token", PreferenceHelper.getPreference(context,
					"token"));
		}
		// Gson turns the map into one JSON object string, which is passed to buildRequestUrl along
		// with the service and method names.
		String parameters = new Gson().toJson(reqMap).toString();
		String url = AppContext.getInstance().getServiceUrl("SSO");
		sendRequest(
				ServiceUrlUtils.buildRequestUrl(url, "userDeviceService",
						"getUserDeviceByUser", parameters),
				65539);

	}

	public void bindDevice(String account, String deviceCode,
			HealthResultListener callback) {
		bindCallback = callback;
		Map<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("account", account);
		reqMap.put("deviceCode", deviceCode);
		reqMap.put("source", "mobile");
		if (!TextUtils.isEmpty(PreferenceHelper.getPreference(context,
				"token"))) {
			reqMap.put("token", PreferenceHelper.getPreference(context,
					"token"));
		}
		String parameters = new Gson().toJson(reqMap).toString();
		String url = AppContext.getInstance().getServiceUrl("SSO");
		// Code 65537 ties this send to the bindCallback branch in both handlers.
		sendRequest(
				ServiceUrlUtils.buildRequestUrl(url, "userDeviceService",
						"bindUserDevice", parameters),
				65537);

	}

	/**
	 * 根据设备编号查询绑定的设备
	 * 
	 * @param account
	 * @param deviceCode
	 * @param callback
	 */
	public void getDeviceByCode(String account, String deviceCode,
			BindedDeviceListener callback) {
		deviceCallback = callback;
		Map<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("deviceCode", deviceCode);
		reqMap.put("account", account);
		reqMap.put("source", "mobile");
		if (!TextUtils.isEmpty(PreferenceHelper.getPreference(context,
				"token"))) {
			reqMap.put("token", PreferenceHelper.getPreference(context,
					"token"));
		}
		String parameters = new Gson().toJson(reqMap).toString();
		String url = AppContext.getInstance().getServiceUrl("SSO");
		// Code 65540 ties this send to deviceCallback, and its reply is parsed as RspBindedDevice.
		sendRequest(
				ServiceUrlUtils.buildRequestUrl(url, "userDeviceService",
						"getUserDeviceByDevice", parameters),
				65540);

	}

	/**
	 * 解绑设备
	 * 
	 * @param account
	 * @param deviceCode
	 * @param callback
	 */
	public void relieveDevice(String account, String deviceCode,
			HealthStringListener callback) {
		relieveCallback = callback;
		Map<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("account", account);
		reqMap.put("deviceCode", deviceCode);
		reqMap.put("source", "mobile");
		if (!TextUtils.isEmpty(PreferenceHelper.getPreference(context,
				"token"))) {
			reqMap.put("token", PreferenceHelper.getPreference(context,
					"token"));
		}
		String parameters = new Gson().toJson(reqMap).toString();
		String url = AppContext.getInstance().getServiceUrl("SSO");
		// Code 65538 ties this send to relieveCallback, and its reply is parsed as
		// RspStringEntity.
		sendRequest(
				ServiceUrlUtils.buildRequestUrl(url, "userDeviceService",
						"relieveUserDevice", parameters),
				65538);

	}

	@Override
	public void handleSuccess(int requestCode, String result) {

		// The codes here match what each public method sends: 65537 bind, 65538 relieve, 65539
		// user devices, 65540 lookup by code. Any other code is ignored.
		switch (requestCode) {
		case 65537: {
			RspStringEntity entity = new Gson().fromJson(result,
					RspStringEntity.class);
			bindCallback.onResult(entity);
			break;
		}
		case 65540: {
			RspBindedDevice entity = new Gson().fromJson(result,
					RspBindedDevice.class);
			deviceCallback.onResult(entity);
			break;
		}
		case 65538: {
			RspStringEntity entity = new Gson().fromJson(result,
					RspStringEntity.class);
			relieveCallback.onResult(entity);
			break;
		}
		case 65539: {

			RspBindedDevice entity = new Gson().fromJson(result,
					RspBindedDevice.class);
			userDeviceCallback.onResult(entity);

			break;
		}
		default:
			break;
		}

	}

	@Override
	public void handleError(int requestCode, Exception e) {

		// Failures hand null to the same listener, so listeners must treat null as failure. Server
		// replies whose code is not "ok" still arrive through handleSuccess, not here.
		switch (requestCode) {
		case 65537:
			bindCallback.onResult(null);
			break;
		case 65540:
			deviceCallback.onResult(null);
			break;
		case 65538:
			relieveCallback.onResult(null);
			break;
		case 65539:
			userDeviceCallback.onResult(null);
			break;
		default:
			break;
		}

	}
}
