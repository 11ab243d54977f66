/*
 * Response type whose result is a list of SportsByDate entries, on top of what BaseResponse
 * supplies.
 */
package com.belbedor.bean;

import java.util.List;

public class RspGetSportsByDateEntity extends BaseResponse {

	private static final long serialVersionUID = 1L;

	private List<SportsByDate> result;

	public List<SportsByDate> getResult() {
		return result;
	}

	public void setResult(List<SportsByDate> result) {
		this.result = result;
	}
	
	

}
