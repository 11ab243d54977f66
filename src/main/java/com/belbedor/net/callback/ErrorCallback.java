/*
 * Gives Volley's error listener interface its own name in this package and adds no methods of its
 * own.
 */
package com.belbedor.net.callback;

import com.android.volley.Response;

public interface ErrorCallback extends Response.ErrorListener {
}
