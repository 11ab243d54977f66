/*
 * Serializable view of one friend of a user: profile details such as name, sex, age range, height,
 * weight, email, mobile, logo and group, plus step figures. Every instance field is a String,
 * including the numeric-looking height, weight and step counts. Callers must parse those before
 * doing arithmetic, and any field left unset stays null.
 */
package com.belbedor.bean;

import java.io.Serializable;

public class FriendInfo implements Serializable {

	private static final long serialVersionUID = 3788138641738295060L;

	/**
	 * A range held as text rather than a single age.
	 */
	private String friendAgeRange;
	private String friendEmail;
	private String friendGroup;
	private String friendHeight;
	private String friendLogo;
	private String friendMobile;
	private String friendName;
	private String friendSex;
	private String friendWeight;
	private String id;
	/**
	 * maxStep and maxStepDate are separate fields; nothing here keeps the date matched to the
	 * maximum when either one changes.
	 */
	private String maxStep;
	private String maxStepDate;
	/**
	 * Text, not a number, so adding or comparing totals needs parsing first.
	 */
	private String totalStep;
	/**
	 * Null until set, like every other field here.
	 */
	private String userId;

	public String getFriendAgeRange() {
		return friendAgeRange;
	}

	public String getFriendEmail() {
		return friendEmail;
	}

	public String getFriendGroup() {
		return friendGroup;
	}

	public String getFriendHeight() {
		return friendHeight;
	}

	public String getFriendLogo() {
		return friendLogo;
	}

	public String getFriendMobile() {
		return friendMobile;
	}

	public String getFriendName() {
		return friendName;
	}

	public String getFriendSex() {
		return friendSex;
	}

	public String getFriendWeight() {
		return friendWeight;
	}

	public String getId() {
		return id;
	}

	public String getMaxStep() {
		return maxStep;
	}

	public String getMaxStepDate() {
		return maxStepDate;
	}

	public String getTotalStep() {
		return totalStep;
	}

	public String getUserId() {
		return userId;
	}

	public void setFriendAgeRange(String friendAgeRange) {
		this.friendAgeRange = friendAgeRange;
	}

	public void setFriendEmail(String friendEmail) {
		this.friendEmail = friendEmail;
	}

	public void setFriendGroup(String friendGroup) {
		this.friendGroup = friendGroup;
	}

	public void setFriendHeight(String friendHeight) {
		this.friendHeight = friendHeight;
	}

	public void setFriendLogo(String friendLogo) {
		this.friendLogo = friendLogo;
	}

	public void setFriendMobile(String friendMobile) {
		this.friendMobile = friendMobile;
	}

	public void setFriendName(String friendName) {
		this.friendName = friendName;
	}

	public void setFriendSex(String friendSex) {
		this.friendSex = friendSex;
	}

	public void setFriendWeight(String friendWeight) {
		this.friendWeight = friendWeight;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMaxStep(String maxStep) {
		this.maxStep = maxStep;
	}

	public void setMaxStepDate(String maxStepDate) {
		this.maxStepDate = maxStepDate;
	}

	public void setTotalStep(String totalStep) {
		this.totalStep = totalStep;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
