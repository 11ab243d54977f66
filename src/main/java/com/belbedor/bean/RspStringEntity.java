package com.belbedor.bean;

public class RspStringEntity extends BaseResponse {

	private static final long serialVersionUID = 1L;

	/**
	 * A plain string answer, null until parsed.
	 */
	private String result;

	public String getResult() {
		return result;
	}

}
