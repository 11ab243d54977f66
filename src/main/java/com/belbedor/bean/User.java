/*
 * Serializable record of one account. The empty constructor leaves every field null for filling
 * through the setters. The registration constructor fills eleven fields and leaves id, logo,
 * stepDistance, status, level, deviceId, remark and the four create and update fields null. Every
 * field except countryCode has a getter and a setter.
 */
package com.belbedor.bean;

import java.io.Serializable;

/**
 * An account as the server sends it and the local user table keeps it. Every field is text,
 * numbers (weight, height, step distance) included.
 */
public class User implements Serializable {

	/**
	 * Fixed so serialized User objects stay readable while the field list is unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * A separate identifier from userId; the registration constructor fills only userId, so id
	 * stays null until setId is called.
	 */
	private String id;
	private String userId;
	private String userName;
	private String password;
	private String mobile;
	private String email;
	private String ageRange;
	/**
	 * Text like height and stepDistance, so callers parse before doing sums:
	 * Double.parseDouble("65.5") gives 65.5, while null or blank text throws.
	 */
	private String weight;
	private String height;
	/**
	 * "1" is male, "0" female.
	 */
	private String sex;
	/**
	 * Has no getter or setter; only the registration constructor writes it.
	 */
	private String countryCode;
	private String logo;
	private String stepDistance;
	private String status;
	private String level;
	private String deviceId;
	private String token;
	private String remark;
	private String createUser;
	/**
	 * Text here, unlike the Date times of the setting records, so no date parsing happens in this
	 * class.
	 */
	private String createTime;
	private String lastUpdateUser;
	private String lastUpdateTime;

	/**
	 * Leaves every field null for filling one setter at a time.
	 */
	public User() {
	}

	/**
	 * The registration form; accountId is kept as userId.
	 */
	public User(String accountId, String userName, String password, String mobile, String email,
			String ageRange, String weight, String height, String sex, String countryCode, String token) {
		// The account id goes into userId, not id.
		this.userId = accountId;
		this.userName = userName;
		this.password = password;
		this.mobile = mobile;
		this.email = email;
		this.ageRange = ageRange;
		this.weight = weight;
		this.height = height;
		this.sex = sex;
		this.countryCode = countryCode;
		// token is the last registration field set; every field the constructor does not take
		// stays null.
		this.token = token;
	}

	public String getId() {
		return id;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	public String getMobile() {
		return mobile;
	}

	public String getEmail() {
		return email;
	}

	public String getAgeRange() {
		return ageRange;
	}

	public String getWeight() {
		return weight;
	}

	public String getHeight() {
		return height;
	}

	public String getSex() {
		return sex;
	}

	public String getLogo() {
		return logo;
	}

	public String getStepDistance() {
		return stepDistance;
	}

	public String getStatus() {
		return status;
	}

	public String getLevel() {
		return level;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getToken() {
		return token;
	}

	public String getRemark() {
		return remark;
	}

	public String getCreateUser() {
		return createUser;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getLastUpdateUser() {
		return lastUpdateUser;
	}

	public String getLastUpdateTime() {
		return lastUpdateTime;
	}

	/**
	 * Each setter stores the given reference as is, null included, with no checks.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setAgeRange(String ageRange) {
		this.ageRange = ageRange;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setStepDistance(String stepDistance) {
		this.stepDistance = stepDistance;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setLastUpdateUser(String lastUpdateUser) {
		this.lastUpdateUser = lastUpdateUser;
	}

	/**
	 * Text like createTime; no format is checked here.
	 */
	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

}
