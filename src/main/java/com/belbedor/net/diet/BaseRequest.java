/*
 * Serves as the base for the request classes that call remote services. A subclass builds a URL
 * and calls sendRequest with a request code. It later gets the body in handleSuccess, or a failure
 * in handleError, under that same code. onSuccess and onError are final, so every reply first
 * passes through the shared logging and response-code check here. The token, the request queue and
 * the context's class name are each read once, at construction.
 */
package com.belbedor.net.diet;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.belbedor.bean.BaseResponse;
import com.belbedor.context.AppLog;
import com.belbedor.net.callback.ResultListener;
import com.belbedor.net.callback.UrlStringRequest;
import com.belbedor.utils.PreferenceHelper;
import com.belbedor.zfitapp.BelbedorApplication;

import java.util.ArrayList;

import org.json.JSONException;

public abstract class BaseRequest implements ResultListener {
	/**
	 * This field is read once when the object is built, so later changes to the saved token do not
	 * show up here.
	 */
	public String token;
	protected Context context;
	private String className;
	protected RequestQueue requestQueue;
	private ArrayList<String> tags;

	public BaseRequest(Context context) {
		this.context = context;
		this.className = context.getClass().getName();
		requestQueue = BelbedorApplication.getRequestQueue();
		tags = new ArrayList<String>();
		token = PreferenceHelper.getPreference(context, "token");

	}

	@Override
	public final void onError(int requestCode, Exception e) {
		AppLog.logInfo("dev_log", "baseget error" + e);
		if (!TextUtils.isEmpty(e.getMessage()))
			AppLog.logErrorMessage("content", e.getMessage());
		handleError(requestCode, e);
	}

	@Override
	public final void onSuccess(int requestCode, String result) {
		try {
			AppLog.logWarn("dev_log", "baseget success:" + result);
			// request codes at or below -10000 skip the response code check
			if (requestCode <= -10000) {

				handleSuccess(requestCode, result);
			} else {
				// Example: a body whose code is "ok" is passed on unchanged. Any other code
				// replaces the body with the re-serialized BaseResponse, so fields that
				// BaseResponse does not declare are dropped before handleSuccess sees it.
				BaseResponse rsp = new Gson().fromJson(result,
						BaseResponse.class);
				if (rsp != null && !"ok".equals(rsp.getCode())) {
					result = new Gson().toJson(rsp);
				}
				handleSuccess(requestCode, result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.logErrorMessage("error", "onResponseSuccess error!!!");
			onError(requestCode, e);
		}
	}

	protected final void sendRequest(String requestUrl, int requestCode) {
		// The tag joins the context's class name and the code. For example, a context class X with
		// code 65537 gives the tag "X65537".
		String tag = className + requestCode;
		UrlStringRequest request = new UrlStringRequest(requestCode,
				requestUrl, this);
		request.setRetryPolicy(request.getRetryPolicy());
		request.setTag(tag);
		tags.add(tag);
		requestQueue.add(request);
	}

	public abstract void handleError(int requestCode, Exception e);

	public abstract void handleSuccess(int requestCode, String result)
			throws JSONException;
}
