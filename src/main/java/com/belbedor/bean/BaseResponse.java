package com.belbedor.bean;

import java.io.Serializable;

/**
 * Common reply of the backend: code is "ok" on success, otherwise an error code with msg.
 */
public class BaseResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private String msg;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

}
