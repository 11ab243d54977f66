package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for ShareSDK's entry point: initSDK keeps the context the platforms share from, stopSDK
 * drops it, getPlatform gives the platform of that name ("Wechat", "SinaWeibo", "Facebook" ...).
 */
public final class ShareSDK {
	private static Context context;

	public static void initSDK(Context ctx) {
		context = ctx;
	}

	public static void stopSDK(Context ctx) {
		context = null;
	}

	public static Platform getPlatform(String name) {
		return new Platform(context, name);
	}
}
