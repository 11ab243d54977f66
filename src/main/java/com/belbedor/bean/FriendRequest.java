/*
 * Serializable friend request message: the requester's profile details, such as name, sex, age
 * range, height, weight, email, mobile and logo, plus a message code, content, state and type.
 * Every instance field is a String, so state and type are compared as text. No set of allowed
 * values is enforced here.
 */
package com.belbedor.bean;

import java.io.Serializable;

public class FriendRequest implements Serializable {

	private static final long serialVersionUID = 4327120158914355131L;

	private String ageRange;
	private String email;
	private String height;
	private String logo;
	private String mobile;
	/**
	 * msgCode, msgState and msgType each accept any text, including null.
	 */
	private String msgCode;
	private String msgContent;
	private String msgState;
	private String msgType;
	private String name;
	private String sex;
	private String userId;
	/**
	 * Text like height, so parse it before doing arithmetic.
	 */
	private String weight;

	public String getAgeRange() {
		return ageRange;
	}

	public String getEmail() {
		return email;
	}

	public String getHeight() {
		return height;
	}

	public String getLogo() {
		return logo;
	}

	public String getMobile() {
		return mobile;
	}

	public String getMsgCode() {
		return msgCode;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public String getMsgState() {
		return msgState;
	}

	public String getMsgType() {
		return msgType;
	}

	public String getName() {
		return name;
	}

	public String getSex() {
		return sex;
	}

	public String getUserId() {
		return userId;
	}

	public String getWeight() {
		return weight;
	}

	public void setAgeRange(String ageRange) {
		this.ageRange = ageRange;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setMsgCode(String msgCode) {
		this.msgCode = msgCode;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public void setMsgState(String msgState) {
		this.msgState = msgState;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

}
