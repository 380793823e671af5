/*
 * Mutable paging cursor passed to the API calls. currentPage and perPage are sent with each
 * request, while total and totalPage are only stored. Callers advance with nextPage before a load
 * and step back with lastPage or rollBackPage when that load fails, so the two calls pair up
 * around each request.
 */
package com.torvevo.pandanews.bean;

import java.io.Serializable;

/**
 * 分页信息。页码从 1 开始；nextPage 不封顶（超过末页时由服务器返回的页码决定），
 * rollBackPage / lastPage 退回上一页，但不低于第一页。
 */
public class Page implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 第一页的页码 */
	public static final int FIRST_PAGE = 1;
	/** 默认每页条数 */
	public static final int DEFAULT_PER_PAGE = 10;

	/** 当前页 */
	private int currentPage = FIRST_PAGE;
	/** 每页条数 */
	private int perPage = DEFAULT_PER_PAGE;
	/** 总条数 */
	private int total;
	/** 总页数 */
	private int totalPage;

	public int getCurrentPage() {
		return currentPage;
	}

	/**
	 * No range check: any value, including 0 or a negative one, is stored as given.
	 */
	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getPerPage() {
		return perPage;
	}

	public void setPerPage(int perPage) {
		this.perPage = perPage;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	/** 是否第一页 */
	public boolean isFirstPage() {
		// Uses <= so that a page set below 1 through setCurrentPage still counts as the first.
		return currentPage <= FIRST_PAGE;
	}

	/** 回到第一页 */
	public void setFirstPage() {
		currentPage = FIRST_PAGE;
	}

	/** 下一页 */
	public void nextPage() {
		currentPage++;
	}

	/** 上一页（加载失败时撤销 nextPage），不低于第一页 */
	public void lastPage() {
		// Example: page 3 becomes 2, while page 1 stays 1.
		if (currentPage > FIRST_PAGE) {
			currentPage--;
		}
	}

	/** 回退一页，同 lastPage */
	public void rollBackPage() {
		lastPage();
	}

	@Override
	public String toString() {
		return "Page [currentPage=" + currentPage + ", perPage=" + perPage
				+ ", total=" + total + ", totalPage=" + totalPage + "]";
	}
}
