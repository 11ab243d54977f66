package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for WeChat's request base: a request WeChat sends to the app.
 */
public abstract class BaseReq {
	public abstract int getType();
}
