/*
 * Sends statistics and daily sport queries to remote services and delivers the parsed replies to
 * the given listeners. Each public method saves its listener and builds a JSON map with account,
 * source, token and its query fields. It then sends the map with its own request code, and
 * handleSuccess and handleError dispatch on that code. The two statistics queries share one
 * listener field and parse the same type. They differ only in their code and in the targetUser
 * key.
 */
package com.belbedor.net.diet;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.belbedor.bean.RspDataStatistical;
import com.belbedor.bean.RspGetSportsByDateEntity;
import com.belbedor.callback.health.DataStatisticalListener;
import com.belbedor.callback.health.SportsByDateListener;
import com.belbedor.context.AppContext;
import com.belbedor.utils.FormatUtils;
import com.belbedor.utils.JsonUtils;
import com.belbedor.utils.PreferenceHelper;
import com.belbedor.utils.ServiceUrlUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 健康信息访问请求类
 */

public final class StatisticsRequest extends BaseRequest {
	/**
	 * This field is shared by both statistics queries, so a call to either one replaces the
	 * listener for any pending reply of both.
	 */
	private DataStatisticalListener statisticsCallback;
	private SportsByDateListener sportsCallback;

	/**
	 * 网络访问构造函数
	 * 
	 * @param context
	 *            上下文对象
	 */
	public StatisticsRequest(Context context) {
		super(context);
	}

	/**
	 * 查询我的统计数据
	 * 
	 * @param account
	 * @param startTime
	 * @param endTime
	 * @param callback
	 */
	public void getStatistics(String account, String startTime, String endTime,
			DataStatisticalListener callback) {
		statisticsCallback = callback;
		Map<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("account", account);

		reqMap.put("source", "mobile");
		if (!TextUtils.isEmpty(PreferenceHelper.getPreference(context,
				"token"))) {
			reqMap.put("token", PreferenceHelper.getPreference(context,
					"token"));
		}
		// The start and end times are passed through as strings without formatting.
		// getSportsByDate, by contrast, formats its Date.
		reqMap.put("startTime", startTime);
		reqMap.put("endTime", endTime);
		String parameters = new Gson().toJson(reqMap).toString();
		String url = AppContext.getInstance().getServiceUrl("SSO");
		sendRequest(
				ServiceUrlUtils.buildRequestUrl(url, "dataStatisticalService",
						"getDataStatistical", parameters),
				65537);
	}

	/**
	 * 查询好友的统计数据
	 * 
	 * @param account
	 * @param targetUser
	 * @param startTime
	 * @param endTime
	 * @param callback
	 */
	public void getStatisticsForUser(String account, String targetUser,
			String startTime, String endTime, DataStatisticalListener callback) {
		statisticsCallback = callback;
		Map<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("account", account);
		// targetUser selects whose statistics are returned; the service method is the same one
		// getStatistics uses.
		reqMap.put("targetUser", targetUser);
		reqMap.put("source", "mobile");
		if (!TextUtils.isEmpty(PreferenceHelper.getPreference(context,
				"token"))) {
			reqMap.put("token", PreferenceHelper.getPreference(context,
					"token"));
		}
		reqMap.put("startTime", startTime);
		reqMap.put("endTime", endTime);
		String parameters = new Gson().toJson(reqMap).toString();
		String url = AppContext.getInstance().getServiceUrl("SSO");
		// Code 65538 separates this from getStatistics, although both handlers treat the two codes
		// the same way.
		sendRequest(
				ServiceUrlUtils.buildRequestUrl(url, "dataStatisticalService",
						"getDataStatistical", parameters),
				65538);
	}

	/**
	 * 查询某天的运动信息
	 * 
	 * @param account
	 *            当前登录用户账号
	 * @param targetUser
	 * @param date
	 * @param callback
	 */
	public void getSportsByDate(String account, String targetUser, Date date,
			SportsByDateListener callback) {
		sportsCallback = callback;
		Map<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("account", account);
		reqMap.put("source", "mobile");
		if (!TextUtils.isEmpty(PreferenceHelper.getPreference(context,
				"token"))) {
			reqMap.put("token", PreferenceHelper.getPreference(context,
					"token"));
		} else {
			// With no saved token, a fixed literal token is sent instead of leaving the key out as
			// the other methods do.
			reqMap.put("token", "000000");
		}
		reqMap.put("targetUser", targetUser);
		// Only the calendar day, as yyyy-MM-dd, reaches the service.
		reqMap.put("date", FormatUtils.formatDate(date, "yyyy-MM-dd"));
		String parameters = new Gson().toJson(reqMap).toString();
		String url = AppContext.getInstance().getServiceUrl("SSO");
		// Uses sportDetailService instead of dataStatisticalService, with code 65539.
		sendRequest(
				ServiceUrlUtils.buildRequestUrl(url, "sportDetailService",
						"getSportsByDate", parameters),
				65539);
	}

	@Override
	public void handleSuccess(int requestCode, String result) {
		switch (requestCode) {
		case 65537: {
			RspDataStatistical entity = JsonUtils.fromJsonWithFormat(result,
					RspDataStatistical.class, "yyyy-MM-dd");
			statisticsCallback.onResult(entity);
			break;
		}
		case 65538: {
			RspDataStatistical entity = JsonUtils.fromJsonWithFormat(result,
					RspDataStatistical.class, "yyyy-MM-dd");
			statisticsCallback.onResult(entity);
			break;
		}
		case 65539: {

			// Only the sports listener is null-checked. getSportsByDate therefore accepts a null
			// listener, and in that case its reply is not parsed.
			if (sportsCallback != null) {
				RspGetSportsByDateEntity list = JsonUtils.fromJsonWithFormat(
						result, RspGetSportsByDateEntity.class, "yyyy-MM-dd");
				sportsCallback.onResult(list);
			}
			break;
		}
		default:
			break;
		}

	}

	@Override
	public void handleError(int requestCode, Exception e) {
		// Failures pass null to the listener for that code, with the same null check for the
		// sports listener.
		switch (requestCode) {
		case 65537:
			statisticsCallback.onResult(null);
			break;
		case 65538:
			statisticsCallback.onResult(null);
			break;
		case 65539:
			if (sportsCallback != null) {
				sportsCallback.onResult(null);
			}
			break;

		default:
			break;
		}

	}
}
