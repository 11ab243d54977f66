/*
 * Serializable record of one food entry: a calorie value, food name and image reference, tied to a
 * user by userId. Unlike the Date-typed beans nearby, both timestamps here are strings, so no
 * parsing or formatting happens in this class.
 */
package com.belbedor.bean;

import java.io.Serializable;

public class CaloriesDetail implements Serializable {

	private static final long serialVersionUID = -8421288017036329300L;

	/**
	 * Whole-number calories; reads as 0 when never set.
	 */
	private int calorie;
	/**
	 * Plain text, not a Date, so ordering or comparing entries by time needs parsing first.
	 */
	private String createTime;
	private String foodImg;
	private String foodName;
	private String id;
	private String lastUpdateTime;
	private String userId;
	public int getCalorie() {
		return calorie;
	}
	public String getCreateTime() {
		return createTime;
	}
	public String getFoodImg() {
		return foodImg;
	}
	public String getFoodName() {
		return foodName;
	}
	public String getId() {
		return id;
	}
	public String getLastUpdateTime() {
		return lastUpdateTime;
	}
	public String getUserId() {
		return userId;
	}
	public void setCalorie(int calorie) {
		this.calorie = calorie;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public void setFoodImg(String foodImg) {
		this.foodImg = foodImg;
	}
	public void setFoodName(String foodName) {
		this.foodName = foodName;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	
}
