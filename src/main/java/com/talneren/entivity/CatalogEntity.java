/*
 * One flat bean serves both catalog levels. A chapter entry fills courseName, and a section entry
 * fills videoName, videoUrl, kpointId, isfree, buyPlayerNum and childList. Fields a level does not
 * fill keep their defaults, null or 0.
 */
package com.talneren.entivity;

import java.util.List;

/**
 * 课程目录的一项: 章(courseName) 或 节(videoName 及其视频 childList)
 */
public class CatalogEntity {
	private String courseName;
	private String videoName;
	private String videoUrl;
	private int kpointId;
	private int isfree;
	private int buyPlayerNum;
	/**
	 * Stays null until set, and each ChildeEntity in it adds a videoName to the ChildeData it
	 * extends.
	 */
	private List<ChildeEntity> childList;
	public String getCourseName() {
		return courseName;
	}
	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}
	public String getVideoName() {
		return videoName;
	}
	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}
	public String getVideoUrl() {
		return videoUrl;
	}
	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
	public int getKpointId() {
		return kpointId;
	}
	public void setKpointId(int kpointId) {
		this.kpointId = kpointId;
	}
	public int getIsfree() {
		return isfree;
	}
	public void setIsfree(int isfree) {
		this.isfree = isfree;
	}
	public int getBuyPlayerNum() {
		return buyPlayerNum;
	}
	public void setBuyPlayerNum(int buyPlayerNum) {
		this.buyPlayerNum = buyPlayerNum;
	}
	public List<ChildeEntity> getChildList() {
		return childList;
	}
	public void setChildList(List<ChildeEntity> childList) {
		this.childList = childList;
	}
}
