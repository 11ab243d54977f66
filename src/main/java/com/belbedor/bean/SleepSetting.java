/*
 * Serializable sleep setting for a user: start and end times held as ints, an int open flag, a
 * type string, a setup time, and create and update timestamps. The accessors store values as
 * given.
 */
package com.belbedor.bean;

import java.io.Serializable;
import java.util.Date;

public class SleepSetting implements Serializable{

	private static final long serialVersionUID = -6792214223449278271L;

	private Date createTime;
	/**
	 * endTime and startTime are ints with no range check and no check that one comes after the
	 * other.
	 */
	private int endTime;
	private String id;
	/**
	 * An int flag rather than a boolean, so any value is accepted.
	 */
	private int isOpen;
	private Date lastUpdateTime;
	/**
	 * A separate Date from createTime and lastUpdateTime; each of the three is null until set.
	 */
	private Date setupTime;
	private int startTime;
	/**
	 * Free text; no allowed values are enforced here.
	 */
	private String type;
	private String userId;

	public Date getCreateTime() {
		return createTime;
	}

	public int getEndTime() {
		return endTime;
	}

	public String getId() {
		return id;
	}

	public int getIsOpen() {
		return isOpen;
	}

	public Date getLastUpdateTime() {
		return lastUpdateTime;
	}

	public Date getSetupTime() {
		return setupTime;
	}

	public int getStartTime() {
		return startTime;
	}

	public String getType() {
		return type;
	}

	public String getUserId() {
		return userId;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public void setEndTime(int endTime) {
		this.endTime = endTime;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIsOpen(int isOpen) {
		this.isOpen = isOpen;
	}

	public void setLastUpdateTime(Date lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public void setSetupTime(Date setupTime) {
		this.setupTime = setupTime;
	}

	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	
}
