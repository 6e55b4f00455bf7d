/*
 * Keeps only the total page count of play records, which reads 0 until set.
 */
package com.talneren.entivity;

/**
 * 播放记录的分页
 */
public class PlayRecordEntity {
	private int totalPageSize;
	public int getTotalPageSize() {
		return totalPageSize;
	}
	public void setTotalPageSize(int totalPageSize) {
		this.totalPageSize = totalPageSize;
	}
}
