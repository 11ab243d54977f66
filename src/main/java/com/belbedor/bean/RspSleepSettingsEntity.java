package com.belbedor.bean;

import java.util.List;

public class RspSleepSettingsEntity extends BaseResponse {

	private static final long serialVersionUID = 1L;

	/**
	 * Sleep settings of the user. The list is null, not empty, until set.
	 */
	private List<SleepSetting> result;

	public List<SleepSetting> getResult() {
		return result;
	}

}
