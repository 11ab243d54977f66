/*
 * Response type whose result is a list of SleepItem groups, each inner list being one group.
 */
package com.belbedor.bean;

import java.util.List;

public class RspSleepDetailSplitEntity extends BaseResponse{

	private static final long serialVersionUID = -8804807607663152277L;

	private List<List<SleepItem>> result;

	public List<List<SleepItem>> getResult() {
		return result;
	}

	public void setResult(List<List<SleepItem>> result) {
		this.result = result;
	}
}
