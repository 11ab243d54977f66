/*
 * Login reply carrying the common code and message plus one User.
 */
package com.belbedor.bean;

public class RspLoginUserEntity extends BaseResponse {

	private static final long serialVersionUID = 1L;

	/**
	 * The signed-in user.
	 */
	private User result;

	public User getResult() {
		return result;
	}

}
