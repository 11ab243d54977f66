/*
 * Sends diet and calorie requests for an account to the diet detail service. Four methods queue
 * asynchronous requests. Each saves its listener in a field, sends the start and end dates as
 * yyyy-MM-dd, and uses a fixed request code. The matching branch in handleSuccess or handleError
 * later parses the reply with the same date pattern and calls that listener. uploadDiet instead
 * posts synchronously through HttpUtils and returns the raw reply, bypassing the queue and these
 * handlers.
 */
package com.belbedor.net.diet;

import android.content.Context;
import android.text.TextUtils;
import com.belbedor.network.NetAccessException;

import com.google.gson.Gson;
import com.belbedor.bean.CaloriesDetail;
import com.belbedor.bean.DietItem;
import com.belbedor.bean.ResultEntity;
import com.belbedor.bean.RspCalorieDetailEntity;
import com.belbedor.bean.RspDietDetailEntity;
import com.belbedor.bean.RspDietDetailSplitEntity;
import com.belbedor.callback.health.CalorieDetailListener;
import com.belbedor.callback.health.DietDetailListener;
import com.belbedor.callback.health.DietDetailRefreshListener;
import com.belbedor.callback.health.DietSplitListener;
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

/**
 * 饮食相关访问类
 * 
 */
public final class DietRequest extends BaseRequest {

	/**
	 * Each listener field belongs to one queued method and is replaced on every call to it, so
	 * only the latest listener of that method receives replies.
	 */
	private DietDetailRefreshListener calorieUploadCallback;
	private CalorieDetailListener calorieDetailCallback;
	private DietDetailListener dietInfoCallback;
	private DietSplitListener dietSplitCallback;

	/**
	 * 网络访问构造函数
	 * 
	 * @param context
	 *            上下文对象
	 */
	public DietRequest(Context context) {
		super(context);
	}

	/**
	 * 上传饮食数据
	 * 
	 * @param foodIdList
	 *            list链表
	 * @param account
	 *            用户账号
	 * @return 同步结果
	 */
	public String uploadDiet(List<DietItem> foodIdList, String account) throws NetAccessException {
		// The map holds account, source, the optional token and the food list under "data".
		Map<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("account", account);
		reqMap.put("source", "mobile");
		if (!TextUtils.isEmpty(PreferenceHelper.getPreference(context,
				"token"))) {
			reqMap.put("token", PreferenceHelper.getPreference(context,
					"token"));
		}
		// The list is serialized to a JSON string first, so in the outer JSON "data" is a string
		// value that holds JSON. In uploadCalorieDetail, by contrast, Gson nests the list as an
		// array.
		reqMap.put("data", JsonUtils.toJson(foodIdList));
		String parameters = JsonUtils.toJson(reqMap);
		// The service name, method and JSON parameters are sent as separate arguments instead of
		// being built into a URL as the queued methods do.
		Map<String, String> args = new HashMap<String, String>();
		args.put("serviceName", "dietDetailService");
		args.put("method", "uploadDiet");
		args.put("parameters", parameters);
		// This returns only when HttpUtils.request returns. A NetAccessException it throws goes
		// straight to the caller and never reaches handleError.
		String result = HttpUtils.request(
				AppContext.getInstance().getServiceUrl("SSO"), args,
				"POST");
		return result;

	}

	/**
	 * 获取饮食信息
	 * 
	 * @param account
	 *            用户账号
	 * @param startTime
	 *            开始时间
	 * @param endTime
	 *            结束时间
	 */
	public void getDietInfo(String account, Date startTime, Date endTime,
			DietDetailListener dietInfoCallback) {
		// The parameter has the same name as the field, so "this" is needed to store it.
		this.dietInfoCallback = dietInfoCallback;
		Map<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("account", account);
		reqMap.put("source", "mobile");
		if (!TextUtils.isEmpty(PreferenceHelper.getPreference(context,
				"token"))) {
			reqMap.put("token", PreferenceHelper.getPreference(context,
					"token"));
		}
		// Dates are sent as yyyy-MM-dd, so the time of day is dropped and any moment on a given
		// day yields that day's string.
		reqMap.put("startTime", FormatUtils.formatDate(startTime, "yyyy-MM-dd"));
		reqMap.put("endTime", FormatUtils.formatDate(endTime, "yyyy-MM-dd"));
		String parameters = new Gson().toJson(reqMap).toString();
		String url = AppContext.getInstance().getServiceUrl("SSO");
		// Code 65537 sends the reply to dietInfoCallback as an RspDietDetailEntity.
		sendRequest(
				ServiceUrlUtils.buildRequestUrl(url, "dietDetailService",
						"getDietInfoForMobile", parameters),
				65537);

	}

	/**
	 * 获得卡路里的详细信息
	 * 
	 * @param account
	 *            用户账号
	 * @param startTime
	 *            开始时间
	 * @param endTime
	 *            结束时间
	 */
	public void getCalorieDetail(String account, Date startTime, Date endTime,
			CalorieDetailListener callback) {
		calorieDetailCallback = callback;
		Map<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("account", account);
		reqMap.put("source", "mobile");
		if (!TextUtils.isEmpty(PreferenceHelper.getPreference(context,
				"token"))) {
			reqMap.put("token", PreferenceHelper.getPreference(context,
					"token"));
		}
		reqMap.put("startTime", FormatUtils.formatDate(startTime, "yyyy-MM-dd"));
		reqMap.put("endTime", FormatUtils.formatDate(endTime, "yyyy-MM-dd"));
		String parameters = new Gson().toJson(reqMap).toString();

		String url = AppContext.getInstance().getServiceUrl("SSO");

		// Code 65540 sends the reply to calorieDetailCallback as an RspCalorieDetailEntity.
		sendRequest(
				ServiceUrlUtils.buildRequestUrl(url, "dietDetailService",
						"getCalorieDetail", parameters),
				65540);

	}

	/**
	 * 获得分类的卡路里信息
	 * 
	 * @param account
	 *            用户账号
	 * @param startTime
	 *            开始时间
	 * @param endTime
	 *            结束时间
	 */
	public void getDietSplit(String account, Date startTime, Date endTime,
			DietSplitListener callback) {
		dietSplitCallback = callback;
		Map<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("account", account);
		reqMap.put("source", "mobile");
		if (!TextUtils.isEmpty(PreferenceHelper.getPreference(context,
				"token"))) {
			reqMap.put("token", PreferenceHelper.getPreference(context,
					"token"));
		}
		reqMap.put("startTime", FormatUtils.formatDate(startTime, "yyyy-MM-dd"));
		reqMap.put("endTime", FormatUtils.formatDate(endTime, "yyyy-MM-dd"));
		String parameters = new Gson().toJson(reqMap).toString();
		String url = AppContext.getInstance().getServiceUrl("SSO");
		// Code 65541 sends the reply to dietSplitCallback as an RspDietDetailSplitEntity.
		sendRequest(
				ServiceUrlUtils.buildRequestUrl(url, "dietDetailService",
						"getDietInfoSplit", parameters),
				65541);

	}

	/**
	 * 上传卡路里的数据
	 * 
	 * @param account
	 *            用户账号
	 * @param list
	 *            上传数据链表
	 */
	public void uploadCalorieDetail(String account, List<CaloriesDetail> list,
			DietDetailRefreshListener callback) {
		calorieUploadCallback = callback;
		Map<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("account", account);
		reqMap.put("source", "mobile");
		if (!TextUtils.isEmpty(PreferenceHelper.getPreference(context,
				"token"))) {
			reqMap.put("token", PreferenceHelper.getPreference(context,
					"token"));
		}
		// The list goes in as objects, so Gson writes "data" as a nested JSON array.
		reqMap.put("data", list);
		String parameters = new Gson().toJson(reqMap).toString();
		String url = AppContext.getInstance().getServiceUrl("SSO");
		// Code 65539 sends the reply to calorieUploadCallback, which receives it as an
		// RspDietDetailEntity.
		sendRequest(
				ServiceUrlUtils.buildRequestUrl(url, "dietDetailService",
						"uploadCalorieDetail", parameters),
				65539);
	}

	@Override
	public void handleSuccess(int requestCode, String result) {

		// Each branch parses with the same yyyy-MM-dd date pattern used when sending, through
		// JsonUtils rather than a plain Gson instance.
		switch (requestCode) {
		case 65537: {
			System.out.println(result);
			RspDietDetailEntity entity = JsonUtils.fromJsonWithFormat(result,
					RspDietDetailEntity.class, "yyyy-MM-dd");
			dietInfoCallback.onResult(entity);
			break;
		}
		case 65540: {
			RspCalorieDetailEntity entity = JsonUtils.fromJsonWithFormat(result,
					RspCalorieDetailEntity.class, "yyyy-MM-dd");
			calorieDetailCallback.onResult(entity);
			break;
		}
		case 65539: {
			RspDietDetailEntity entity = JsonUtils.fromJsonWithFormat(result,
					RspDietDetailEntity.class, "yyyy-MM-dd");
			calorieUploadCallback.onResult(entity);
			break;
		}
		case 65541: {

			RspDietDetailSplitEntity entity = JsonUtils.fromJsonWithFormat(
					result, RspDietDetailSplitEntity.class, "yyyy-MM-dd");
			dietSplitCallback.onResult(entity);

			break;
		}
		case 65538: {
			System.out.println(result);
			ResultEntity entity = JsonUtils.fromJsonWithFormat(result,
					ResultEntity.class, "yyyy-MM-dd");
			break;
		}
		default:
			break;
		}

	}

	@Override
	public void handleError(int requestCode, Exception e) {

		// Failures pass null to the listener for the failed code. Code 65538 has no listener, so
		// nothing is called for it.
		switch (requestCode) {

		case 65537:
			dietInfoCallback.onResult(null);
			break;
		case 65540:
			calorieDetailCallback.onResult(null);
			break;
		case 65539:
			calorieUploadCallback.onResult(null);
			break;
		case 65541:
			dietSplitCallback.onResult(null);
			break;
		case 65538:
			break;
		default:
			break;
		}
	}
}
