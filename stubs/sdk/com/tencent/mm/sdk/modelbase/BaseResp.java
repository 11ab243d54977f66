package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for WeChat's reply base: the result code and the transaction of the request answered.
 */
public abstract class BaseResp {
	/** Result codes. */
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
	}

	public int errCode;
	public String transaction;
}
