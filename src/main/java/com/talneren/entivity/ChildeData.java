/*
 * Mutable holder for one lesson video under a course: its name, video id, URL, uid, a free flag
 * and a buy/play count, accessed only through getters and setters.
 */
package com.talneren.entivity;

/**
 * 
 * 课程下的章节视频信息
 *
 */
public class ChildeData {
	private String cname;
	private int buyPlayerNum;
	private String uid;
	private int videoId;
	/**
	 * The free flag is kept as an int, not a boolean, and this class puts no limit on its values.
	 */
	private int isfree;
	private String videoUrl;
	public int getBuyPlayerNum() {
		return buyPlayerNum;
	}
	public void setBuyPlayerNum(int buyPlayerNum) {
		this.buyPlayerNum = buyPlayerNum;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public int getVideoId() {
		return videoId;
	}
	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}
	public int getIsfree() {
		return isfree;
	}
	public void setIsfree(int isfree) {
		this.isfree = isfree;
	}
	public String getVideoUrl() {
		return videoUrl;
	}
	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
	public String getCname() {
		return cname;
	}
	public void setCname(String cname) {
		this.cname = cname;
	}
	/**
	 * Only cname is printed, so two videos with the same name look identical in logs.
	 */
	@Override
	public String toString() {
		return "ChildeData [cname=" + cname + "]";
	}
	
}
