package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Stand-in for WeChat's sign-in messages: the reply carries the code the app trades for a token.
 */
public final class SendAuth {
	public static class Resp extends BaseResp {
		public String code;
	}
}
