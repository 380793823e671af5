/*
 * Mutable page cursor: currentPage starts at FIRST_PAGE and moves by one, and perPage stays
 * DEFAULT_PER_PAGE because nothing sets it.
 */
package com.torvevo.pandanews.view.pandtvbaoliao.bean;

/**
 * 报料列表的分页：页码从1开始，每页固定条数。拉上加载时先nextPage()，
 * 这一页没有数据或失败时rollBackPage()退回，下次还请求同一页。
 */
public class Page {

	/** 第一页的页码 **/
	public static final int FIRST_PAGE = 1;
	/** 默认每页条数 **/
	public static final int DEFAULT_PER_PAGE = 10;

	private int currentPage = FIRST_PAGE;
	private int perPage = DEFAULT_PER_PAGE;

	public Page() {
		super();
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public int getPerPage() {
		return perPage;
	}

	/** 回到第一页 **/
	public void setFirstPage() {
		currentPage = FIRST_PAGE;
	}

	/** 下一页 **/
	public void nextPage() {
		currentPage++;
	}

	/** 退回上一页，不会退到第一页之前 **/
	public void rollBackPage() {
		// Example: at page 3 a failed load rolls back to 2. At page 1 it stays 1, so a failed
		// first load never gives page 0.
		if (currentPage > FIRST_PAGE) {
			currentPage--;
		}
	}

	public boolean isFirstPage() {
		return currentPage == FIRST_PAGE;
	}

	@Override
	public String toString() {
		return "Page [currentPage=" + currentPage + ", perPage=" + perPage + "]";
	}
}
