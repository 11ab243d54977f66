/*
 * Sleep record for a user on an item date: a sleep value over a span from startMinutes to
 * endMinutes, with creation and update times and an upload flag. Values are stored exactly as
 * given.
 */
package com.belbedor.bean;

import java.util.Date;

public class SleepItem {

	private Date createTime;
	/**
	 * startMinutes and endMinutes are plain ints; nothing checks that endMinutes is at least
	 * startMinutes.
	 */
	private int endMinutes;
	private String id;
	/**
	 * Exposed as isUpload and setUpload, so bean tools call this property upload; false until set.
	 */
	private boolean isUpload;
	private Date itemDate;
	private Date lastUpdatedTime;
	/**
	 * Reads as 0 when never set; no range is enforced.
	 */
	private int sleepValue;
	private int startMinutes;
	private String userId;

	public Date getCreateTime() {
		return createTime;
	}

	public int getEndMinutes() {
		return endMinutes;
	}

	public String getId() {
		return id;
	}

	public Date getItemDate() {
		return itemDate;
	}

	public Date getLastUpdatedTime() {
		return lastUpdatedTime;
	}

	public int getSleepValue() {
		return sleepValue;
	}

	public int getStartMinutes() {
		return startMinutes;
	}

	public String getUserId() {
		return userId;
	}

	public boolean isUpload() {
		return isUpload;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public void setEndMinutes(int endMinutes) {
		this.endMinutes = endMinutes;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setItemDate(Date itemDate) {
		this.itemDate = itemDate;
	}

	public void setLastUpdatedTime(Date lastUpdatedTime) {
		this.lastUpdatedTime = lastUpdatedTime;
	}

	public void setSleepValue(int sleepValue) {
		this.sleepValue = sleepValue;
	}

	public void setStartMinutes(int startMinutes) {
		this.startMinutes = startMinutes;
	}

	public void setUpload(boolean isUpload) {
		this.isUpload = isUpload;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
