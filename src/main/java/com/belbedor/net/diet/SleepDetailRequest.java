/*
 * Works with the SSO service's sleepDetailService. uploadSleepData posts sleep items and returns
 * the reply text on the calling thread. getSleepDetail and getSleepSplit query a date range
 * through sendRequest. The two queries build the same body and differ only in server method, id
 * and listener. The handlers send id 65537 to the detail listener as RspSleepDetailEntity and
 * 65539 to the split listener as RspSleepDetailSplitEntity, and report null on error.
 */
package com.belbedor.net.diet;

import android.content.Context;
import android.text.TextUtils;
import com.belbedor.network.NetAccessException;

import com.google.gson.Gson;
import com.belbedor.bean.ResultEntity;
import com.belbedor.bean.RspSleepDetailEntity;
import com.belbedor.bean.RspSleepDetailSplitEntity;
import com.belbedor.bean.SleepItem;
import com.belbedor.callback.health.SleepDetailListener;
import com.belbedor.callback.health.SleepSplitListener;
import com.belbedor.context.AppContext;
import com.belbedor.network.HttpUtils;
import com.belbedor.utils.FormatUtils;
import com.belbedor.utils.JsonUtils;
import com.belbedor.utils.PreferenceHelper;
import com.belbedor.utils.ServiceUrlUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SleepDetailRequest extends BaseRequest {
	private SleepDetailListener sleepDetailCallback;
	private SleepSplitListener sleepSplitCallback;

	public SleepDetailRequest(Context context) {
		super(context);
	}

	/**
	 * This upload blocks: no listener field is set and the handlers take no part. The reply body
	 * is returned directly, and a network failure comes out as NetAccessException.
	 */
	public final String uploadSleepData(List<SleepItem> sleepItems,
			String userId) throws NetAccessException {
		Map<String, String> map = new HashMap<String, String>();
		map.put("account", userId);
		map.put("source", "mobile");
		String token = PreferenceHelper.getPreference(context, "token");
		if (!TextUtils.isEmpty(token)) {
			map.put("token", PreferenceHelper.getPreference(context, "token"));
		}
		// The items become a JSON string, which is then stored as a string value. After the outer
		// toJson, the data field is JSON text nested inside JSON, with its quotes escaped.
		String json1 = JsonUtils.toJson(sleepItems);
		map.put("data", json1);
		String json = JsonUtils.toJson(map);
		String url = AppContext.getInstance().getServiceUrl("SSO");

		// Unlike the asynchronous queries, the service name, the method and the JSON go as
		// separate POST parameters instead of being built into the URL by ServiceUrlUtils.
		Map<String, String> params2 = new HashMap<String, String>();
		params2.put("serviceName", "sleepDetailService");
		params2.put("method", "uploadSleep");
		params2.put("parameters", json);
		String requestName = "POST";

		final String stringBody = HttpUtils.request(url, params2, requestName);
		return stringBody;
	}

	public final void getSleepSplit(String userId, Date startDate,
			Date endDate, SleepSplitListener callback) {
		this.sleepSplitCallback = callback;
		Map<String, String> map = new HashMap<String, String>();
		map.put("account", userId);
		map.put("source", "mobile");
		String token = PreferenceHelper.getPreference(context, "token");
		if (!TextUtils.isEmpty(token)) {
			map.put("token", PreferenceHelper.getPreference(context, "token"));
		}
		// Holds the formatted startDate, with the pattern yyyy-MM-dd, and the next value holds the
		// formatted endDate.
		String today = FormatUtils.formatDate(startDate, "yyyy-MM-dd");
		map.put("startTime", today);
		String tomorrow = FormatUtils.formatDate(endDate, "yyyy-MM-dd");
		map.put("endTime", tomorrow);
		// Both minute fields are fixed at "720" on every call, in the split query and the detail
		// query alike.
		map.put("startMinute", "720");
		map.put("endMinute", "720");
		Gson gson = new Gson();
		String req = gson.toJson(map).toString();
		String url = AppContext.getInstance().getServiceUrl("SSO");
		url = ServiceUrlUtils.buildRequestUrl(url, "sleepDetailService",
				"getSleepInfoSplit", req);
		// Id 65539 sends the reply to sleepSplitCallback in handleSuccess.
		this.sendRequest(url, 65539);
	}

	/**
	 * Same body as getSleepSplit; the server method getSleepInfo and the id 65537 select the
	 * detail listener instead.
	 */
	public final void getSleepDetail(String userId, Date startDate,
			Date endDate, SleepDetailListener callback) {
		this.sleepDetailCallback = callback;
		Map<String, String> map = new HashMap<String, String>();
		map.put("account", userId);
		map.put("source", "mobile");
		String token = PreferenceHelper.getPreference(context, "token");
		if (!TextUtils.isEmpty(token)) {
			map.put("token", PreferenceHelper.getPreference(context, "token"));
		}
		String today = FormatUtils.formatDate(startDate, "yyyy-MM-dd");
		map.put("startTime", today);
		String tomorrow = FormatUtils.formatDate(endDate, "yyyy-MM-dd");
		map.put("endTime", tomorrow);
		map.put("startMinute", "720");
		map.put("endMinute", "720");
		Gson gson = new Gson();
		String req = gson.toJson(map).toString();
		String url = AppContext.getInstance().getServiceUrl("SSO");
		url = ServiceUrlUtils.buildRequestUrl(url, "sleepDetailService",
				"getSleepInfo", req);
		this.sendRequest(url, 65537);
	}

	/**
	 * An id with no case here gets no action, so no listener is called for it.
	 */
	@Override
	public final void handleError(int dwMsgId, Exception error) {
		switch (dwMsgId) {
		case 65537:
			this.sleepDetailCallback.onResult(null);
			break;
		case 65539:
			this.sleepSplitCallback.onResult(null);
			break;
		}
	}

	@Override
	public final void handleSuccess(int dwMsgId, String strResult) {
		switch (dwMsgId) {
		case 65539:
			// The split reply is parsed with yyyy-MM-dd given to JsonUtils as the date pattern,
			// the same pattern used for the request dates.
			RspSleepDetailSplitEntity entity2 = JsonUtils.fromJsonWithFormat(
					strResult, RspSleepDetailSplitEntity.class, "yyyy-MM-dd");
			this.sleepSplitCallback.onResult(entity2);
			break;
		case 65538:
			System.out.println(strResult);
			JsonUtils.fromJsonWithFormat(strResult,
					ResultEntity.class, "yyyy-MM-dd");
			break;
		case 65537:
			// The raw reply goes to standard output before it is parsed.
			System.out.println(strResult);
			RspSleepDetailEntity entity = JsonUtils.fromJsonWithFormat(
					strResult, RspSleepDetailEntity.class, "yyyy-MM-dd");
			this.sleepDetailCallback.onResult(entity);
			break;
		}
	}

}
