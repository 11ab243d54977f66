package com.belbedor.bean;

import java.util.List;

public class RspDietDetailEntity extends BaseResponse {

	private static final long serialVersionUID = 1L;

	/**
	 * Diet items. The list is null, not empty, until set.
	 */
	private List<DietItem> result;

	public List<DietItem> getResult() {
		return result;
	}

}
