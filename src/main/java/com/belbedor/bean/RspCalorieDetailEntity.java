package com.belbedor.bean;

import java.util.List;

public class RspCalorieDetailEntity extends BaseResponse {

	private static final long serialVersionUID = 1L;

	/**
	 * Food entries with their calories. The list is null, not empty, until set.
	 */
	private List<CaloriesDetail> result;

	public List<CaloriesDetail> getResult() {
		return result;
	}

}
