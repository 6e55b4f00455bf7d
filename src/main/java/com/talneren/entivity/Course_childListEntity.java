/*
 * Bean for one video inside a Scarde_Entity section's childList. It shares videoUrl, videoName,
 * isfree and buyPlayerNum with CatalogEntity and adds videoId, videoType and courseId. The
 * accessors store values unchanged, so the ints read 0 and the strings read null until filled.
 */
package com.talneren.entivity;

/**
 * 下载页中一节下的视频
 */
public class Course_childListEntity {
	private String videoUrl;
	private String videoName;
	private int videoId;
	private int buyPlayerNum;
	private String videoType;
	private int isfree;
	private int courseId;
	public String getVideoUrl() {
		return videoUrl;
	}
	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
	public String getVideoName() {
		return videoName;
	}
	public void setVideoName(String videoName) {
		this.videoName = videoName;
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
	public String getVideoType() {
		return videoType;
	}
	public void setVideoType(String videoType) {
		this.videoType = videoType;
	}
	public int getIsfree() {
		return isfree;
	}
	public void setIsfree(int isfree) {
		this.isfree = isfree;
	}
	public int getCourseId() {
		return courseId;
	}
	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}
}
