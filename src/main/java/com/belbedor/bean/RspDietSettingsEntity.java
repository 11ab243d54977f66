package com.belbedor.bean;

import java.util.List;

public class RspDietSettingsEntity extends BaseResponse {

	private static final long serialVersionUID = 1L;

	/**
	 * Diet settings of the user. The list is null, not empty, until set.
	 */
	private List<DietSetting> result;

	public List<DietSetting> getResult() {
		return result;
	}

}
