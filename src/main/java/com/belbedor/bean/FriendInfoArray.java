/*
 * Serializable page of friend results: a PageModel with position and totals, next to the
 * FriendInfo entries for that page.
 */
package com.belbedor.bean;

import java.io.Serializable;
import java.util.List;

public class FriendInfoArray implements Serializable {

	private static final long serialVersionUID = -1454804263522204107L;

	private PageModel pageModel;
	/**
	 * Held by reference and null until set; the list is not copied.
	 */
	private List<FriendInfo> queryList;

	public PageModel getPageModel() {
		return pageModel;
	}

	public List<FriendInfo> getQueryList() {
		return queryList;
	}

	public void setPageModel(PageModel pageModel) {
		this.pageModel = pageModel;
	}

	public void setQueryList(List<FriendInfo> queryList) {
		this.queryList = queryList;
	}

}
