package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Stand-in for ShareSDK's result callback of a platform action (9 is share).
 */
public interface PlatformActionListener {
	void onComplete(Platform platform, int action, HashMap<String, Object> result);

	void onError(Platform platform, int action, Throwable error);
}
