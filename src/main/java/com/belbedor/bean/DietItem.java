/*
 * Serializable diet record for a user: a calorie count for an hour slot on an item date, with
 * creation and update times and an upload flag. Values are stored as given, with no checks.
 */
package com.belbedor.bean;

import java.io.Serializable;
import java.util.Date;

public class DietItem implements Serializable {

	private static final long serialVersionUID = -5883515921828322547L;

	/**
	 * Reads as 0 when never set.
	 */
	private int caloriesCount;
	private Date createTime;
	private int hour;
	private String id;
	private Date itemDate;
	private Date lastUpdatedTime;
	private String userId;
	/**
	 * false by default; its accessors are isUpload and setUpload, so bean tools see the property
	 * as upload.
	 */
	private boolean isUpload;

	/**
	 * Static accessor that returns the class's serialVersionUID constant; it reads no instance
	 * state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public int getCaloriesCount() {
		return caloriesCount;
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

	public String getUserId() {
		return userId;
	}

	public boolean isUpload() {
		return isUpload;
	}

	public void setCaloriesCount(int caloriesCount) {
		this.caloriesCount = caloriesCount;
	}

	public void setCreatedTime(Date createTime) {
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

	/**
	 * Only way to change the upload flag; it takes the new value as given.
	 */
	public void setUpload(boolean isUpload) {
		this.isUpload = isUpload;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
