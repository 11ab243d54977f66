/*
 * Response type that adds a FriendRequestArray result to what BaseResponse supplies.
 */
package com.belbedor.bean;

public class FriendRequestData extends BaseResponse {

	private static final long serialVersionUID = 1045633190600687776L;

	private FriendRequestArray result;

	public FriendRequestArray getResult() {
		return result;
	}

	public void setResult(FriendRequestArray result) {
		this.result = result;
	}

}
