/*
 * Works with the SSO service's sportDetailService. uploadSportsData posts step items and returns
 * the reply text on the calling thread. getSportsDetail and getSportsSplit query a date range
 * through sendRequest. Unlike the sleep queries, both of these always add a token key, using a
 * fixed value when none is saved, and they send no minute fields. The handlers send id 65537 to
 * the detail listener and 65539 to the split listener, and report null on error.
 */
package com.belbedor.net.diet;

import android.content.Context;
import android.text.TextUtils;
import com.belbedor.network.NetAccessException;

import com.google.gson.Gson;
import com.belbedor.bean.ResultEntity;
import com.belbedor.bean.RspSportsDetailEntity;
import com.belbedor.bean.RspSportsDetailSplitEntity;
import com.belbedor.bean.SportItem;
import com.belbedor.callback.health.SportsDetailListener;
import com.belbedor.callback.health.SportsSplitListener;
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

public final class SportsDetailRequest extends BaseRequest {
	/**
	 * Written by getSportsDetail and read by the 65537 cases; sportsSplitCallback pairs with
	 * getSportsSplit and 65539 in the same way.
	 */
	private SportsDetailListener sportsDetailCallback;
	private SportsSplitListener sportsSplitCallback;

	public SportsDetailRequest(Context context) {
		super(context);
	}

	/**
	 * This upload blocks and returns the reply body directly; no listener field is set, and a
	 * network failure comes out as NetAccessException.
	 */
	public final String uploadSportsData(List<SportItem> steps, String userId) throws NetAccessException {
		Map<String, String> map = new HashMap<String, String>();
		map.put("account", userId);
		map.put("source", "mobile");
		String token = PreferenceHelper.getPreference(context, "token");
		if (!TextUtils.isEmpty(token)) {
			map.put("token", PreferenceHelper.getPreference(context, "token"));
		}
		// The step list is serialized first and then nested as a string under data, so the outer
		// JSON carries the list as escaped JSON text.
		String json1 = JsonUtils.toJson(steps);
		map.put("data", json1);
		String json = JsonUtils.toJson(map);
		String url = AppContext.getInstance().getServiceUrl("SSO");

		// The service, the method and the JSON go as separate POST parameters rather than through
		// ServiceUrlUtils.buildRequestUrl.
		Map<String, String> params = new HashMap<String, String>();
		params.put("serviceName", "sportDetailService");
		params.put("method", "uploadSports");
		params.put("parameters", json);
		String requestName = "POST";

		final String stringBody = HttpUtils.request(url, params, requestName);
		return stringBody;
	}

	public final void getSportsSplit(String userId, Date startDate,
			Date endDate, SportsSplitListener callback) {
		this.sportsSplitCallback = callback;
		Map<String, String> map = new HashMap<String, String>();
		map.put("account", userId);
		map.put("source", "mobile");
		String token = PreferenceHelper.getPreference(context, "token");
		if (!TextUtils.isEmpty(token)) {
			map.put("token", PreferenceHelper.getPreference(context, "token"));
		} else {
			// placeholder token when none is stored
			map.put("token", "000000");
		}
		// Holds the formatted startDate with the pattern yyyy-MM-dd, and the next value holds the
		// formatted endDate.
		String today = FormatUtils.formatDate(startDate, "yyyy-MM-dd");
		map.put("startTime", today);
		String tomorrow = FormatUtils.formatDate(endDate, "yyyy-MM-dd");
		map.put("endTime", tomorrow);
		Gson gson = new Gson();
		String req = gson.toJson(map).toString();
		String url = AppContext.getInstance().getServiceUrl("SSO");
		url = ServiceUrlUtils.buildRequestUrl(url, "sportDetailService",
				"getSportsInfoSplit", req);
		// Id 65539 routes the reply to sportsSplitCallback as RspSportsDetailSplitEntity.
		this.sendRequest(url, 65539);
	}

	/**
	 * Same body as getSportsSplit, but it calls getSportsInfoForMobile and uses id 65537, so the
	 * reply reaches sportsDetailCallback.
	 */
	public final void getSportsDetail(String userId, Date startDate,
			Date endDate, SportsDetailListener callback) {
		this.sportsDetailCallback = callback;
		Map<String, String> map = new HashMap<String, String>();
		map.put("account", userId);
		map.put("source", "mobile");
		String token = PreferenceHelper.getPreference(context, "token");
		if (!TextUtils.isEmpty(token)) {
			map.put("token", PreferenceHelper.getPreference(context, "token"));
		} else {
			// placeholder token when none is stored
			map.put("token", "000000");
		}
		String today = FormatUtils.formatDate(startDate, "yyyy-MM-dd");
		map.put("startTime", today);
		String tomorrow = FormatUtils.formatDate(endDate, "yyyy-MM-dd");
		map.put("endTime", tomorrow);
		Gson gson = new Gson();
		String req = gson.toJson(map).toString();
		String url = AppContext.getInstance().getServiceUrl("SSO");
		url = ServiceUrlUtils.buildRequestUrl(url, "sportDetailService",
				"getSportsInfoForMobile", req);
		this.sendRequest(url, 65537);
	}

	/**
	 * Any error calls the matching listener with null, so each listener must accept null; an id
	 * with no case gets no action.
	 */
	@Override
	public final void handleError(int dwMsgId, Exception error) {
		switch (dwMsgId) {
		case 65539:
			this.sportsSplitCallback.onResult(null);
			break;
		case 65537:
			this.sportsDetailCallback.onResult(null);
			break;
		}
	}

	@Override
	public final void handleSuccess(int dwMsgId, String strResult) {
		switch (dwMsgId) {
		case 65538:
			System.out.println(strResult);
			JsonUtils.fromJsonWithFormat(strResult,
					ResultEntity.class, "yyyy-MM-dd");
			break;
		case 65539:
			// The split reply is parsed with yyyy-MM-dd given to JsonUtils as the date pattern.
			RspSportsDetailSplitEntity entity2 = JsonUtils.fromJsonWithFormat(
					strResult, RspSportsDetailSplitEntity.class, "yyyy-MM-dd");
			this.sportsSplitCallback.onResult(entity2);
			break;
		case 65537:
			// The raw detail reply goes to standard output before it is parsed into
			// RspSportsDetailEntity.
			System.out.println(strResult);
			RspSportsDetailEntity entity = JsonUtils.fromJsonWithFormat(
					strResult, RspSportsDetailEntity.class, "yyyy-MM-dd");
			this.sportsDetailCallback.onResult(entity);
			break;
		}
	}

}
