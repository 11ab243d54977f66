/*
 * Holds one alarm setting for a user as a serializable bean: an hour and minute, an open flag, a
 * repeat string, and create and update timestamps, each read and written through a plain accessor
 * with no checks.
 */
package com.belbedor.bean;

import java.io.Serializable;
import java.util.Date;

public class AlarmClockItem implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable after fields change; changing
	 * this value makes older serialized copies fail to deserialize.
	 */
	private static final long serialVersionUID = -581361038227954899L;
	
	private Date createTime;
	private int hour;
	private String id;
	/**
	 * Stored as an int rather than a boolean, so any value is accepted; nothing here limits it.
	 */
	private int isOpen;
	private Date lastUpdateTime;
	/**
	 * hour and min are separate ints with no range check, so any value passes through unchanged.
	 */
	private int min;
	private String repeat;
	private String userId;
	
	public Date getCreateTime() {
		return createTime;
	}
	public int getHour() {
		return hour;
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
	public int getMin() {
		return min;
	}
	public String getRepeat() {
		return repeat;
	}
	public String getUserId() {
		return userId;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	public void setHour(int hour) {
		this.hour = hour;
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
	public void setMin(int min) {
		this.min = min;
	}
	public void setRepeat(String repeat) {
		this.repeat = repeat;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
}
