package com.belbedor.bean;

import java.io.Serializable;

/**
 * WeChat user info reply (sns/userinfo); the field names are the keys of that reply.
 */
public class RspWXBaseInfoEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String headimgurl;
	private String nickname;
	/**
	 * 1 is male.
	 */
	private int sex;

	public String getHeadimgurl() {
		return headimgurl;
	}

	public String getNickname() {
		return nickname;
	}

	public int getSex() {
		return sex;
	}

}
