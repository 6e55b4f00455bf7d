/*
 * Adds a video name to the state it inherits from ChildeData.
 */
package com.talneren.entivity;

/**
 * 目录中一节下的视频
 */
public class ChildeEntity extends ChildeData {
	private String videoName;
	public String getVideoName() {
		return videoName;
	}
	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}
}
