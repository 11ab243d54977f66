package com.belbedor.bean;

import java.util.List;

public class RspCategoriesEntity extends BaseResponse {

	private static final long serialVersionUID = 1L;

	/**
	 * Categories to pick at registration. The list is null, not empty, until set.
	 */
	private List<Categories> result;

	public List<Categories> getResult() {
		return result;
	}

	/**
	 * One category, shown by its name.
	 */
	public static class Categories {
		private String name;

		public String getName() {
			return name;
		}
	}

}
