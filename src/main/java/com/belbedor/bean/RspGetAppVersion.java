/*
 * Response type whose result is an AppVersion record describing an app release. The record holds a
 * name, a type, an int version and update type, ch and en strings, current and remark text, and
 * creator and updater details. The outer class only holds and hands back that one record.
 */
package com.belbedor.bean;

public class RspGetAppVersion extends BaseResponse {

	private static final long serialVersionUID = 7980992829080685064L;

	/**
	 * Public as well as having accessors, so code can read or replace it directly without the
	 * setter.
	 */
	public AppVersion result;

	public AppVersion getResult() {
		return result;
	}

	public void setResult(AppVersion result) {
		this.result = result;
	}

	/**
	 * Static nested class, so it can be built without an outer response instance.
	 */
	public static class AppVersion {
		private String appName;
		/**
		 * Defaults to android; a later setAppType call or filled-in value replaces it.
		 */
		private String appType = "android";
		private String ch;
		/**
		 * Creation time stored as a string, while createUser is an int.
		 */
		private String createTime;
		private int createUser;
		private String current;
		private String en;
		private String id;
		private String lastUpdateUser;
		/**
		 * All-lowercase name, so its accessors are getLastupdatetime and setLastupdatetime rather
		 * than the camel case used for lastUpdateUser.
		 */
		private String lastupdatetime;
		private String remark;
		/**
		 * updateType and version are ints with no range or ordering checks; comparing versions is
		 * left to callers.
		 */
		private int updateType;
		private int version;

		public String getAppName() {
			return appName;
		}

		public String getAppType() {
			return appType;
		}

		public String getCh() {
			return ch;
		}

		public String getCreateTime() {
			return createTime;
		}

		public int getCreateUser() {
			return createUser;
		}

		public String getCurrent() {
			return current;
		}

		public String getEn() {
			return en;
		}

		public String getId() {
			return id;
		}

		public String getLastUpdateUser() {
			return lastUpdateUser;
		}

		public String getLastupdatetime() {
			return lastupdatetime;
		}

		public String getRemark() {
			return remark;
		}

		public int getUpdateType() {
			return updateType;
		}

		public int getVersion() {
			return version;
		}

		public void setAppName(String appName) {
			this.appName = appName;
		}

		public void setAppType(String appType) {
			this.appType = appType;
		}

		public void setCh(String ch) {
			this.ch = ch;
		}

		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}

		public void setCreateUser(int createUser) {
			this.createUser = createUser;
		}

		public void setCurrent(String current) {
			this.current = current;
		}

		public void setEn(String en) {
			this.en = en;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setLastUpdateUser(String lastUpdateUser) {
			this.lastUpdateUser = lastUpdateUser;
		}

		public void setLastupdatetime(String lastupdatetime) {
			this.lastupdatetime = lastupdatetime;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}

		public void setUpdateType(int updateType) {
			this.updateType = updateType;
		}

		public void setVersion(int version) {
			this.version = version;
		}

	}

}
