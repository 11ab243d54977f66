/*
 * Wraps one GET request whose raw response body goes to a ResultListener together with the
 * caller's request code. Volley calls parseNetworkResponse on the body, then either
 * deliverResponse with the parsed string or deliverError on failure. Both paths pass the stored
 * requestCode, so one listener can tell several pending requests apart.
 */
package com.belbedor.net.callback;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.belbedor.context.AppLog;
import com.belbedor.network.NetAccessException;

import java.util.Map;

public final class UrlStringRequest extends ApiRequest {

	private Map<String, String> params;
	protected ResultListener listener;
	protected int requestCode;

	public UrlStringRequest(int requestCode, String url,
			ResultListener listener) {
		super(Method.GET, url, null);
		AppLog.logDebug("URL", url);
		this.listener = listener;
		this.requestCode = requestCode;
	}

	@Override
	protected Map<String, String> getParams() {
		return params;
	}

	@Override
	protected void deliverResponse(Object response) {
		// The cast holds because parseNetworkResponse only ever produces String results.
		String rsp = (String) response;
		if (null != listener) {
			listener.onSuccess(requestCode, rsp);
		}
	}

	@Override
	public void deliverError(VolleyError error) {
		super.deliverError(error);
		if (null != listener) {
			// The Volley error is rewrapped, keeping its message and cause, so listeners only ever
			// see NetAccessException.
			Throwable cr = error.getCause();
			String message = error.getMessage();
			NetAccessException nmae = new NetAccessException(message, cr);
			listener.onError(requestCode, nmae);
		}
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		// The body bytes are decoded with the platform default charset, and the cache headers come
		// from the response itself. When there is no listener, null is returned instead of a
		// parsed response.
		return null == listener ? null : Response.success(
				new String(response.data),
				HttpHeaderParser.parseCacheHeaders(response));
	}

}
