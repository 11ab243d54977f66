/*
 * Response type whose result is a list of BindedDevice records, on top of what BaseResponse
 * supplies.
 */
package com.belbedor.bean;

import java.util.List;

public class RspBindedDevice extends BaseResponse {

	private static final long serialVersionUID = 498800243494690818L;

	private List<BindedDevice> result;

	public List<BindedDevice> getResult() {
		return result;
	}

	public void setResult(List<BindedDevice> result) {
		this.result = result;
	}

}
