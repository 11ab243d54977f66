package com.belbedor.event;

/**
 * App event posted on EventBus; type says what happened (2 a third-party sign-in, 4 sync
 * finished, 10 close the login screens ...). The sign-in carries its account details.
 */
public class EventMessage {

	public String account;
	public String password;
	public String avatarUrl;
	public String openId;

	private int type;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
