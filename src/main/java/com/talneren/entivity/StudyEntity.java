/*
 * Plain bean for one play record with no logic. id, courseId, kpointId, userId and playercount are
 * ints that read 0 until set. Every other field, including updateTime, is kept as an unparsed
 * String, so sorting or comparing records by time is left to whoever reads them. kpointId uses the
 * same name as the kpointId field in CatalogEntity and Element. The record also carries logo,
 * courseName, kpointName, teacherName, videourl and videoType as plain strings.
 */
package com.talneren.entivity;

/**
 * 一条播放记录
 */
public class StudyEntity {
	private int id;
	private int courseId;
	private int kpointId;
	private int userId;
	private int playercount;
	private String courseName;
	/**
	 * databak is stored as given, and no format is imposed here.
	 */
	private String databak;
	private String kpointName;
	private String logo;
	private String teacherName;
	private String videourl;
	private String videoType;
	private String updateTime;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getCourseId() {
		return courseId;
	}
	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}
	public int getKpointId() {
		return kpointId;
	}
	public void setKpointId(int kpointId) {
		this.kpointId = kpointId;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public int getPlayercount() {
		return playercount;
	}
	public void setPlayercount(int playercount) {
		this.playercount = playercount;
	}
	public String getCourseName() {
		return courseName;
	}
	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}
	public String getDatabak() {
		return databak;
	}
	public void setDatabak(String databak) {
		this.databak = databak;
	}
	public String getKpointName() {
		return kpointName;
	}
	public void setKpointName(String kpointName) {
		this.kpointName = kpointName;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getTeacherName() {
		return teacherName;
	}
	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}
	public String getVideourl() {
		return videourl;
	}
	public void setVideourl(String videourl) {
		this.videourl = videourl;
	}
	public String getVideoType() {
		return videoType;
	}
	public void setVideoType(String videoType) {
		this.videoType = videoType;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}
