package cn.sharesdk.twitter;

import android.content.Context;

import cn.sharesdk.framework.Platform;

/**
 * Stand-in for ShareSDK's Twitter platform.
 */
public class Twitter extends Platform {
	public Twitter(Context context) {
		super(context, "Twitter");
	}
}
