/*
 * Serializable holder of one sport setting, with paired getters and setters that store values
 * without checks. Its fields match DietSetting one for one: Date times, and text for the id, kind,
 * owner and value.
 */
package com.belbedor.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * A sport target (type "target"), e.g. a step count of "10000". The value is kept as text.
 */
public class SportSetting implements Serializable {

	/**
	 * Keeps serialized copies readable while the field list stays the same.
	 */
	private static final long serialVersionUID = 1L;

	private Date createTime;
	private String id;
	private Date lastUpdateTime;
	private Date setupTime;
	private String type;
	private String userId;
	/**
	 * Stored as text; the step target "10000" must be parsed to the number 10000 before comparing
	 * it with counted steps.
	 */
	private String value;

	public Date getCreateTime() {
		return createTime;
	}

	public String getId() {
		return id;
	}

	public Date getLastUpdateTime() {
		return lastUpdateTime;
	}

	public Date getSetupTime() {
		return setupTime;
	}

	public String getType() {
		return type;
	}

	public String getUserId() {
		return userId;
	}

	public String getValue() {
		return value;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLastUpdateTime(Date lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public void setSetupTime(Date setupTime) {
		this.setupTime = setupTime;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
