package com.belbedor.bean;

import java.util.List;

public class RspSleepDetailEntity extends BaseResponse {

	private static final long serialVersionUID = 1L;

	/**
	 * Sleep items. The list is null, not empty, until set.
	 */
	private List<SleepItem> result;

	public List<SleepItem> getResult() {
		return result;
	}

}
