/*
 * Serializable link between a device code and a user id, carrying its own record id; the accessors
 * only store and return values.
 */
package com.belbedor.bean;

import java.io.Serializable;

public class BindedDevice implements Serializable {

	private static final long serialVersionUID = 5127118893364511571L;
	/**
	 * Null until set; no format check.
	 */
	private String deviceCode;
	private String id;
	private String userId;

	public String getDeviceCode() {
		return deviceCode;
	}

	public String getId() {
		return id;
	}

	public String getUserId() {
		return userId;
	}

	public void setDeviceCode(String deviceCode) {
		this.deviceCode = deviceCode;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	

}
