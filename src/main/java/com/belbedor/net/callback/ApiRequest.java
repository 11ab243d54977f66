package com.belbedor.net.callback;

import com.android.volley.Request;

/**
 * Base of the app's Volley requests; subclasses decode the reply and deliver it.
 */
@SuppressWarnings("rawtypes")
public abstract class ApiRequest extends Request {

	public ApiRequest(int method, String url, ErrorCallback errorListener) {
		super(method, url, errorListener);
	}

}
