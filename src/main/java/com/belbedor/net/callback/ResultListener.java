package com.belbedor.net.callback;

/**
 * The interface listener to listen the result of net access.<br>
 * 处理网络请求返回结果的回调函数
 */

public interface ResultListener {
	/**
	 * requestCode is the value the request was sent with, so one listener can tell several
	 * requests apart.
	 */
	public abstract void onSuccess(int requestCode, String result);

	public abstract void onError(int requestCode, Exception e);

}
