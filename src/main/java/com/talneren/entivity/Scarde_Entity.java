/*
 * Bean grouping one section's videos: one String names the chapter, the other names the section,
 * and childList holds Course_childListEntity items and is null until set. Nothing here orders or
 * filters those items.
 */
package com.talneren.entivity;

import java.util.List;

/**
 * 下载页中的一节: 所在章名, 节名和视频
 */
public class Scarde_Entity {
	private String courseNameString;
	private String vieoNameString;
	private List<Course_childListEntity> childList;
	public String getCourseNameString() {
		return courseNameString;
	}
	public void setCourseNameString(String courseNameString) {
		this.courseNameString = courseNameString;
	}
	public String getVieoNameString() {
		return vieoNameString;
	}
	public void setVieoNameString(String vieoNameString) {
		this.vieoNameString = vieoNameString;
	}
	public List<Course_childListEntity> getChildList() {
		return childList;
	}
	public void setChildList(List<Course_childListEntity> childList) {
		this.childList = childList;
	}
}
