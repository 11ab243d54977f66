/*
 * Response type that adds a FriendInfoArray result to what BaseResponse supplies.
 */
package com.belbedor.bean;

public class FriendInfoData extends BaseResponse {

	private static final long serialVersionUID = 289578129260001638L;

	private FriendInfoArray result;

	public FriendInfoArray getResult() {
		return result;
	}

	public void setResult(FriendInfoArray result) {
		this.result = result;
	}

}
