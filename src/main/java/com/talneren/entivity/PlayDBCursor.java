/*
 * Holds one play record keyed by user id and video id, with two counters, buyPlayerNum and
 * buyPlayerCount; it can be built empty and filled through setters, or filled at once by the
 * four-argument constructor.
 */
package com.talneren.entivity;

public class PlayDBCursor {
	
	private int userId;
	private int videoId;
	private int buyPlayerNum;
	private int buyPlayerCount;
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public int getVideoId() {
		return videoId;
	}
	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}
	public int getBuyPlayerNum() {
		return buyPlayerNum;
	}
	public void setBuyPlayerNum(int buyPlayerNum) {
		this.buyPlayerNum = buyPlayerNum;
	}
	public int getBuyPlayerCount() {
		return buyPlayerCount;
	}
	public void setBuyPlayerCount(int buyPlayerCount) {
		this.buyPlayerCount = buyPlayerCount;
	}
	/**
	 * Arguments follow field order: userId, videoId, buyPlayerNum, buyPlayerCount; none of them is
	 * range-checked.
	 */
	public PlayDBCursor(int userId, int videoId, int buyPlayerNum,
			int buyPlayerCount) {
		super();
		this.userId = userId;
		this.videoId = videoId;
		this.buyPlayerNum = buyPlayerNum;
		this.buyPlayerCount = buyPlayerCount;
	}
	public PlayDBCursor() {
	}
	/**
	 * Prints all four fields, so a whole record can be logged in one line.
	 */
	@Override
	public String toString() {
		return "PlayDBCursor [userId=" + userId + ", videoId=" + videoId
				+ ", buyPlayerNum=" + buyPlayerNum + ", buyPlayerCount="
				+ buyPlayerCount + "]";
	}
	
}
