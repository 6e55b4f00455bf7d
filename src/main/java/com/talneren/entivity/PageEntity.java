/*
 * Bean for paging state with no logic. The fields are stored as given and never checked against
 * each other. first, last, startRow and totalPageSize are not derived from currentPage, pageSize
 * or totalResultSize, so they agree only if whoever fills them makes them agree.
 */
package com.talneren.entivity;

/**
 * 分页信息
 */
public class PageEntity {
	private int currentPage;
	private boolean first;
	private boolean last;
	private int pageSize;
	private int startRow;
	private int totalPageSize;
	private int totalResultSize;
	public int getCurrentPage() {
		return currentPage;
	}
	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}
	public boolean isFirst() {
		return first;
	}
	public void setFirst(boolean first) {
		this.first = first;
	}
	public boolean isLast() {
		return last;
	}
	public void setLast(boolean last) {
		this.last = last;
	}
	public int getPageSize() {
		return pageSize;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	public int getStartRow() {
		return startRow;
	}
	public void setStartRow(int startRow) {
		this.startRow = startRow;
	}
	public int getTotalPageSize() {
		return totalPageSize;
	}
	public void setTotalPageSize(int totalPageSize) {
		this.totalPageSize = totalPageSize;
	}
	public int getTotalResultSize() {
		return totalResultSize;
	}
	public void setTotalResultSize(int totalResultSize) {
		this.totalResultSize = totalResultSize;
	}
}
