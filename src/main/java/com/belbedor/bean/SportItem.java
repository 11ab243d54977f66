/*
 * Sport record for a user: a step count for an hour slot on an item date, plus a calorie figure,
 * creation and update times, and an upload flag.
 */
package com.belbedor.bean;

import java.util.Date;

public class SportItem {
	/**
	 * id and userId start as empty strings rather than null, so a new item can be read without a
	 * null check.
	 */
	private String id = "";
	private String userId = "";
	private Date itemDate;
	private int hour;
	private int stepCount;
	private Date lastUpdatedTime;
	/**
	 * Accessed through isUpload and setUpload, so bean tools see this property as upload; false
	 * until set.
	 */
	private boolean isUpload;
	private Date createTime;
	/**
	 * Calorie is text defaulting to "0", while stepCount is an int defaulting to 0, so parse it
	 * before doing arithmetic.
	 */
	private String calorie = "0";

	public String getCalorie() {
		return calorie;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public int getHour() {
		return hour;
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

	public int getStepCount() {
		return stepCount;
	}

	public String getUserId() {
		return userId;
	}

	public boolean isUpload() {
		return isUpload;
	}

	public void setCalorie(String calorie) {
		this.calorie = calorie;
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

	public void setItemDate(Date itemDate) {
		this.itemDate = itemDate;
	}

	public void setLastUpdatedTime(Date lastUpdatedTime) {
		this.lastUpdatedTime = lastUpdatedTime;
	}

	public void setStepCount(int stepCount) {
		this.stepCount = stepCount;
	}

	public void setUpload(boolean isUpload) {
		this.isUpload = isUpload;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
