/*
 * Serializable paging state made of four plain ints, each set on its own with no cross-checks.
 */
package com.belbedor.bean;

import java.io.Serializable;

/**
 * 分页
 * 
 */
public class PageModel implements Serializable {
	private static final long serialVersionUID = 9018066576446667087L;

	/**
	 * Starts at 1, not 0, so a new model points at the first page.
	 */
	private int curPage = 1; // 当前页
	private int sizeOfPage; // 页面最大行数
	/**
	 * Not derived here from totalSize and sizeOfPage; callers must set it. For example, 45 records
	 * at 20 per page need 3 pages.
	 */
	private int totalPage; // 总页数
	private int totalSize; // 总记录数

	public PageModel() {
	}

	public int getCurPage() {
		return curPage;
	}

	public int getSizeOfPage() {
		return sizeOfPage;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public int getTotalSize() {
		return totalSize;
	}

	public void setCurPage(int curPage) {
		this.curPage = curPage;
	}

	public void setSizeOfPage(int sizeOfPage) {
		this.sizeOfPage = sizeOfPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}

}
