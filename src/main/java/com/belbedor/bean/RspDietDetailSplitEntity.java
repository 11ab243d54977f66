/*
 * Response type whose result is a list of lists of DietItem: an outer list of groups, each holding
 * its own items.
 */
package com.belbedor.bean;

import java.util.List;

public class RspDietDetailSplitEntity extends BaseResponse {

	private static final long serialVersionUID = -8804807607663152277L;

	private List<List<DietItem>> result;

	public List<List<DietItem>> getResult() {
		return result;
	}

	public void setResult(List<List<DietItem>> result) {
		this.result = result;
	}
	
}
