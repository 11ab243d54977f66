/*
 * Response type whose result is a list of SportItem groups, each inner list being one group.
 */
package com.belbedor.bean;

import java.util.List;

public class RspSportsDetailSplitEntity extends BaseResponse {

	/**
	 * The same value appears in the diet and sleep split responses, but the value is checked per
	 * class, so sharing it links nothing.
	 */
	private static final long serialVersionUID = -8804807607663152277L;

	private List<List<SportItem>> result;

	public List<List<SportItem>> getResult() {
		return result;
	}

	public void setResult(List<List<SportItem>> result) {
		this.result = result;
	}
	
}
