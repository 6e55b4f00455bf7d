/*
 * Bean holding a chosen video's list index, name, id and URL. Nothing is computed here, so
 * positions is whatever index the caller stored.
 */
package com.talneren.entivity;

/**
 * 下载页中选中的一个视频
 */
public class DownLoadEntity {
	private int positions;
	private String name;
	private int videoId;
	private String videourl;
	public int getPositions() {
		return positions;
	}
	public void setPositions(int positions) {
		this.positions = positions;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getVideoId() {
		return videoId;
	}
	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}
	public String getVideourl() {
		return videourl;
	}
	public void setVideourl(String videourl) {
		this.videourl = videourl;
	}
}
