package com.belbedor.bean;

/**
 * Login request; Gson turns the field names into the request's JSON keys.
 */
public class ReqLoginUserEntity {

	private String account;
	private String pwd;
	/**
	 * Where the login comes from, "mobile" for the app.
	 */
	private String source;

	public ReqLoginUserEntity(String account, String pwd, String source) {
		this.account = account;
		this.pwd = pwd;
		this.source = source;
	}

}
