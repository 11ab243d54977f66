/*
 * Serializable row for one user and one item date that bundles calorie, depth, diet, sleep and
 * sport figures as ints, with step distance as a string. The accessors store and return values
 * without conversion.
 */
package com.belbedor.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 数据统计实体
 * 
 */
public class DataStatistical implements Serializable {

	private static final long serialVersionUID = 3177488712673604207L;
	private int calorie;
	private int depth;
	private int diet;
	/**
	 * Date the figures belong to; null until set.
	 */
	private Date itemDate;
	private int sleep;
	private int sport;
	/**
	 * Kept as text, unlike the int figures beside it, so any number formatting is left to whoever
	 * fills or reads it.
	 */
	private String stepDistance;
	private String userId;

	public int getCalorie() {
		return calorie;
	}

	public int getDepth() {
		return depth;
	}

	public int getDiet() {
		return diet;
	}

	public Date getItemDate() {
		return itemDate;
	}

	public int getSleep() {
		return sleep;
	}

	public int getSport() {
		return sport;
	}

	public String getStepDistance() {
		return stepDistance;
	}

	public String getUserId() {
		return userId;
	}

	public void setCalorie(int calorie) {
		this.calorie = calorie;
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}

	public void setDiet(int diet) {
		this.diet = diet;
	}

	public void setItemDate(Date itemDate) {
		this.itemDate = itemDate;
	}

	public void setSleep(int sleep) {
		this.sleep = sleep;
	}

	public void setSport(int sport) {
		this.sport = sport;
	}

	public void setStepDistance(String stepDistance) {
		this.stepDistance = stepDistance;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
