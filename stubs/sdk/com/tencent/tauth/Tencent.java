package com.tencent.tauth;

import android.content.Context;

/**
 * Stand-in for the QQ SDK's entry point. The app only creates the instance (LoginActivity); it
 * starts no QQ sign-in, so nothing else is offered.
 */
public class Tencent {
	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}
}
