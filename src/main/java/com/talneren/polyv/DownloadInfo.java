/*
 * Holds one download row. vid, duration, filesize and bitrate are set once in the constructor and
 * have no setters, while user, course video, title and percent are filled in afterwards by
 * DBservice or the adapter.
 */
package com.talneren.polyv;

/**
 * One video in the download lists: the cloud video id (vid) with its bitrate, and the course
 * video it belongs to for one user.
 */
public class DownloadInfo {

	private String vid;
	private String duration;
	private long filesize;
	private int bitrate;
	private int userId;
	private int videId;
	private int buyPlayerNum;
	private String title;
	/**
	 * Whole-number progress; ListAdapter sets it from downloader progress and sets it to 100 on
	 * finish.
	 */
	private int percent;

	public DownloadInfo(String vid, String duration, long filesize, int bitrate) {
		this.vid = vid;
		this.duration = duration;
		this.filesize = filesize;
		this.bitrate = bitrate;
	}

	public String getVid() {
		return vid;
	}

	public String getDuration() {
		return duration;
	}

	public long getFilesize() {
		return filesize;
	}

	public int getBitrate() {
		return bitrate;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getVideId() {
		return videId;
	}

	public void setVideId(int videId) {
		this.videId = videId;
	}

	public int getBuyPlayerNum() {
		return buyPlayerNum;
	}

	public void setBuyPlayerNum(int buyPlayerNum) {
		this.buyPlayerNum = buyPlayerNum;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getPercent() {
		return percent;
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}

	@Override
	public String toString() {
		// For example, title "Intro", vid "v1" and percent 40 give "Intro(v1) 40%".
		return title + "(" + vid + ") " + percent + "%";
	}
}
