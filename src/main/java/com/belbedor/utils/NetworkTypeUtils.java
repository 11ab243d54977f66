package com.belbedor.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Kind of the network in use.
 */
public final class NetworkTypeUtils {

	/**
	 * ConnectivityManager's type of the active network: 0 mobile, 1 wifi; -1 with none.
	 */
	public static int getNetworkType(Context context) {
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info == null ? -1 : info.getType();
	}

}
