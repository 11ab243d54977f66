package com.belbedor.bean;

import java.util.List;

public class RspSportSettingsEntity extends BaseResponse {

	private static final long serialVersionUID = 1L;

	/**
	 * Sport settings of the user. The list is null, not empty, until set.
	 */
	private List<SportSetting> result;

	public List<SportSetting> getResult() {
		return result;
	}

}
