/*
 * Serializable page of friend request results: a PageModel with paging totals, next to the
 * FriendRequest entries for that page.
 */
package com.belbedor.bean;

import java.io.Serializable;
import java.util.List;

public class FriendRequestArray implements Serializable {

	private static final long serialVersionUID = 2041863292381975512L;

	private PageModel pageModel;
	/**
	 * Held by reference and null until set; the list is not copied.
	 */
	private List<FriendRequest> queryList;

	public PageModel getPageModel() {
		return pageModel;
	}

	public List<FriendRequest> getQueryList() {
		return queryList;
	}

	public void setPageModel(PageModel pageModel) {
		this.pageModel = pageModel;
	}

	public void setQueryList(List<FriendRequest> queryList) {
		this.queryList = queryList;
	}

}
