/*
 * Mutable record of one sport entry with string calorie and date fields, int start and end
 * minutes, and an int data field. Its natural order, through the raw Comparable contract, is by
 * end minute alone.
 */
package com.belbedor.bean;

/**
 * @description:运动纪录实体类
 */
public class SportsByDate implements Comparable{
	private String calorie;
	private String createTime;
	private int data;
	private String date;
	private int endMinute;
	private String id;
	private String lastUpdateTime;
	private int startMinute;
	private String userId;
	
	/**
	 * Returns the difference of the two end minutes, so sorting gives ascending end minute. For
	 * example, 30 against 90 yields -60, which places this entry first, and equal end minutes give
	 * 0. The argument is cast, so a non-SportsByDate throws ClassCastException and null throws
	 * NullPointerException.
	 */
	public int compareTo(Object o) {  
        return (this.endMinute - ((SportsByDate)o).getEndMinute());  //正序  
    }  
	

	public String getCalorie() {
		return calorie;
	}

	public String getCreateTime() {
		return createTime;
	}

	public int getData() {
		return data;
	}

	public String getDate() {
		return date;
	}

	public int getEndMinute() {
		return endMinute;
	}

	public String getId() {
		return id;
	}

	public String getLastUpdateTime() {
		return lastUpdateTime;
	}

	public int getStartMinute() {
		return startMinute;
	}

	public String getUserId() {
		return userId;
	}

	public void setCalorie(String calorie) {
		this.calorie = calorie;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setData(int data) {
		this.data = data;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setEndMinute(int endMinute) {
		this.endMinute = endMinute;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public void setStartMinute(int startMinute) {
		this.startMinute = startMinute;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
