package com.belbedor.bean;

import java.util.List;

public class RspSportsDetailEntity extends BaseResponse {

	private static final long serialVersionUID = 1L;

	/**
	 * Sport items. The list is null, not empty, until set.
	 */
	private List<SportItem> result;

	public List<SportItem> getResult() {
		return result;
	}

}
