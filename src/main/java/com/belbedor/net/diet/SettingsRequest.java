/*
 * Reads and saves a user's diet, sleep and sports settings through the SSO service, with one
 * listener field and one request id per operation. Every public method stores its listener, then
 * builds a JSON body with the account, the fixed source "mobile" and the saved token when there is
 * one, and calls sendRequest with its id. handleSuccess and handleError switch on that id to pick
 * the listener. The three save replies are parsed with a plain Gson into RspStringEntity, the
 * three reads with JsonUtils and a yyyy-MM-dd date pattern, and any error reports null.
 */
package com.belbedor.net.diet;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.belbedor.bean.RspDietSettingsEntity;
import com.belbedor.bean.RspSleepSettingsEntity;
import com.belbedor.bean.RspSportSettingsEntity;
import com.belbedor.bean.RspStringEntity;
import com.belbedor.callback.settings.DietSettingsListener;
import com.belbedor.callback.settings.SettingsResultListener;
import com.belbedor.callback.settings.SettingsStringListener;
import com.belbedor.callback.settings.SettingsUpdateListener;
import com.belbedor.callback.settings.SleepSettingsListener;
import com.belbedor.callback.settings.SportSettingsListener;
import com.belbedor.context.AppContext;
import com.belbedor.utils.JsonUtils;
import com.belbedor.utils.PreferenceHelper;
import com.belbedor.utils.ServiceUrlUtils;

import java.util.HashMap;
import java.util.Map;

public final class SettingsRequest extends BaseRequest {
	/**
	 * Listener for saveSleepSetting (id 65537). Each of the six fields is written only by its own
	 * method and read only by the matching case in the handlers, and a later call of the same
	 * method replaces it.
	 */
	private SettingsStringListener sleepCallback;
	/**
	 * Listener for saveSportsSetting (id 65538), the only one here that is called through
	 * onResponse rather than onResult.
	 */
	private SettingsUpdateListener sportsCallback;
	private SettingsResultListener dietCallback;
	private SportSettingsListener sportsSettingsCallback;
	private SleepSettingsListener sleepSettingsCallback;
	private DietSettingsListener dietSettingsCallback;

	public SettingsRequest(Context context) {
		super(context);
	}

	/**
	 * Reads all diet settings for the account; the reply comes back under 65542 and is parsed into
	 * RspDietSettingsEntity.
	 */
	public final void getDietSettings(String account, DietSettingsListener callback) {
		this.dietSettingsCallback = callback;

		Map<String, String> map = new HashMap<String, String>();
		map.put("account", account);
		map.put("source", "mobile");
		// TextUtils.isEmpty is true for both null and "", so with no saved token the body carries
		// no token key at all rather than an empty value.
		String token = PreferenceHelper.getPreference(context, "token");
		if (!TextUtils.isEmpty(token)) {
			map.put("token", PreferenceHelper.getPreference(context, "token"));
		}

		Gson gson = new Gson();
		String req = gson.toJson(map);
		String url = AppContext.getInstance().getServiceUrl("SSO");
		// buildRequestUrl gets the base SSO URL, the service name, the method name and the JSON
		// text; the service and method pick the server operation and the JSON is its parameters.
		url = ServiceUrlUtils.buildRequestUrl(url, "dietSettingService", "getAllDietSetting", req);
		this.sendRequest(url, 65542);
	}
	
	/**
	 * Same body as getDietSettings; only the service, the method and the id 65541 differ, and the
	 * reply becomes RspSleepSettingsEntity.
	 */
	public final void getSleepSettings(String account, SleepSettingsListener callback) {
		this.sleepSettingsCallback = callback;

		Map<String, String> map = new HashMap<String, String>();
		map.put("account", account);
		map.put("source", "mobile");
		String token = PreferenceHelper.getPreference(context, "token");
		if (!TextUtils.isEmpty(token)) {
			map.put("token", PreferenceHelper.getPreference(context, "token"));
		}

		Gson gson = new Gson();
		String req = gson.toJson(map);
		String url = AppContext.getInstance().getServiceUrl("SSO");
		url = ServiceUrlUtils.buildRequestUrl(url, "sleepSettingService", "getAllSleepSetting", req);
		this.sendRequest(url, 65541);
	}
	
	/**
	 * Same body again, sent to sportsSettingService under 65540, with the reply parsed into
	 * RspSportSettingsEntity.
	 */
	public final void getSportsSettings(String account, SportSettingsListener callback) {
		this.sportsSettingsCallback = callback;
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("account", account);
		map.put("source", "mobile");
		String token = PreferenceHelper.getPreference(context, "token");
		if (!TextUtils.isEmpty(token)) {
			map.put("token", PreferenceHelper.getPreference(context, "token"));
		}
		
		Gson gson = new Gson();
		String req = gson.toJson(map);
		String url = AppContext.getInstance().getServiceUrl("SSO");
		url = ServiceUrlUtils.buildRequestUrl(url, "sportsSettingService", "getAllSportsSetting", req);
		this.sendRequest(url, 65540);
	}
	
	/**
	 * Saves one diet setting. dietTime is sent under the key setupTime and modifyTime under
	 * lastUpdateTime, so the server keys differ from the parameter names.
	 */
	public final void saveDietSetting(String account, String id, String value, String type, String dietTime,
			String createTime, String modifyTime,
			SettingsResultListener callback) {
		this.dietCallback = callback;

		Map<String, String> map = new HashMap<String, String>();
		map.put("account", account);
		map.put("id", id);
		map.put("value", value);
		map.put("setupTime", dietTime);
		map.put("type", type);
		map.put("createTime", createTime);
		map.put("lastUpdateTime", modifyTime);
		map.put("source", "mobile");
		String token = PreferenceHelper.getPreference(context, "token");
		if (!TextUtils.isEmpty(token)) {
			map.put("token", PreferenceHelper.getPreference(context, "token"));
		}

		Gson gson = new Gson();
		String req = gson.toJson(map);
		String url = AppContext.getInstance().getServiceUrl("SSO");
		url = ServiceUrlUtils.buildRequestUrl(url,
				"dietSettingService", "dietSetting", req);
		// Id 65539 routes the reply to dietCallback as an RspStringEntity.
		this.sendRequest(url, 65539);
	}
	
	/**
	 * Saves one sleep setting with its startTime and endTime, plus setupTime and the create and
	 * update times; the reply reaches sleepCallback under 65537.
	 */
	public final void saveSleepSetting(String account, String id, String startTime, String endTime, String type,
			String setupTime, String createTime, String modifyTime,
			SettingsStringListener callback) {
		this.sleepCallback = callback;

		Map<String, String> map = new HashMap<String, String>();
		map.put("account", account);
		map.put("id", id);
		map.put("startTime", startTime);
		map.put("endTime", endTime);
		map.put("setupTime", setupTime);
		map.put("type", type);
		map.put("createTime", createTime);
		map.put("lastUpdateTime", modifyTime);
		map.put("source", "mobile");
		String token = PreferenceHelper.getPreference(context, "token");
		if (!TextUtils.isEmpty(token)) {
			map.put("token", PreferenceHelper.getPreference(context, "token"));
		}

		Gson gson = new Gson();
		String req = gson.toJson(map);
		String url = AppContext.getInstance().getServiceUrl("SSO");
		url = ServiceUrlUtils.buildRequestUrl(url,
				"sleepSettingService", "sleepSetting", req);
		this.sendRequest(url, 65537);
	}
	
	/**
	 * Saves one sports setting: steps is sent as value, setDate as setupTime and mileage as
	 * stepDistance, and all of them are strings.
	 */
	public final void saveSportsSetting(String account, String id, String steps, String setDate,
			String mileage, String type, String createTime, String modifyTime,
			SettingsUpdateListener callback) {
		this.sportsCallback = callback;
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("account", account);
		map.put("id", id);
		map.put("value", steps);
		map.put("setupTime", setDate);
		map.put("stepDistance", mileage);
		map.put("type", type);
		map.put("createTime", createTime);
		map.put("lastUpdateTime", modifyTime);
		map.put("source", "mobile");
		String token = PreferenceHelper.getPreference(context, "token");
		if (!TextUtils.isEmpty(token)) {
			map.put("token", PreferenceHelper.getPreference(context, "token"));
		}
		
		Gson gson = new Gson();
		String req = gson.toJson(map);
		String url = AppContext.getInstance().getServiceUrl("SSO");
		url = ServiceUrlUtils.buildRequestUrl(url,
				"sportsSettingService", "sportsSetting", req);
		// The reply under 65538 goes to sportsCallback through onResponse.
		this.sendRequest(url, 65538);
	}

	/**
	 * Every error reports null to the listener tied to the id, so each listener must accept null.
	 * These ids mean something only within this class: 65537 here is the sleep save.
	 */
	@Override
	public final void handleError(int dwMsgId, Exception error) {
		switch (dwMsgId) {
		case 65539:
			this.dietCallback.onResult(null);
			break;
		case 65537:
			this.sleepCallback.onResult(null);
			break;
		case 65538:
			this.sportsCallback.onResponse(null);
			break;
		case 65540:
			this.sportsSettingsCallback.onResult(null);
			break;
		case 65541:
			this.sleepSettingsCallback.onResult(null);
			break;
		case 65542:
			this.dietSettingsCallback.onResult(null);
			break;
		}
	}

	/**
	 * Ids 65537 to 65539 are save replies, parsed with a default Gson; 65540 to 65542 are read
	 * replies, parsed by JsonUtils with yyyy-MM-dd given as the date pattern.
	 */
	@Override
	public final void handleSuccess(int dwMsgId, String strResult) {
		switch (dwMsgId) {
		case 65539:
			Gson dietGson = new Gson();
			// If the body is not valid JSON, Gson throws here and the listener is never called.
			RspStringEntity dietEntity = dietGson.fromJson(strResult, RspStringEntity.class);
			this.dietCallback.onResult(dietEntity);
			break;
		case 65537:
			Gson sleepGson = new Gson();
			RspStringEntity sleepEntity = sleepGson.fromJson(strResult, RspStringEntity.class);
			this.sleepCallback.onResult(sleepEntity);
			break;
		case 65538:
			Gson sportGson = new Gson();
			RspStringEntity sportEntity = sportGson.fromJson(strResult, RspStringEntity.class);
			this.sportsCallback.onResponse(sportEntity);
			break;
		case 65540:
			RspSportSettingsEntity sportEntity2 = JsonUtils.fromJsonWithFormat(strResult, RspSportSettingsEntity.class, "yyyy-MM-dd");
			this.sportsSettingsCallback.onResult(sportEntity2);
			break;
		case 65541:
			RspSleepSettingsEntity sleepEntity2 = JsonUtils.fromJsonWithFormat(strResult, RspSleepSettingsEntity.class, "yyyy-MM-dd");
			this.sleepSettingsCallback.onResult(sleepEntity2);
			break;
		case 65542:
			RspDietSettingsEntity dietEntity2 = JsonUtils.fromJsonWithFormat(strResult, RspDietSettingsEntity.class, "yyyy-MM-dd");
			this.dietSettingsCallback.onResult(dietEntity2);
			break;
		}
	}

}
