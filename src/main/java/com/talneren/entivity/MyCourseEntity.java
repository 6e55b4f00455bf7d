/*
 * Bean for a course with title, name and logo text, a courseId, an int lesson count and a
 * TeacherEntity list that is null until set. It has the same lessionnum and TeacherEntity-list
 * pairing that CoursAdapter reads from XiangKeEntivity.
 */
package com.talneren.entivity;

import java.util.List;

/**
 * 已购买的课程
 */
public class MyCourseEntity {
	private String title;
	private String name;
	private String logo;
	private int courseId;
	private int lessionnum;
	private List<TeacherEntity> teacherList;
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public int getCourseId() {
		return courseId;
	}
	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}
	public int getLessionnum() {
		return lessionnum;
	}
	public void setLessionnum(int lessionnum) {
		this.lessionnum = lessionnum;
	}
	public List<TeacherEntity> getTeacherList() {
		return teacherList;
	}
	public void setTeacherList(List<TeacherEntity> teacherList) {
		this.teacherList = teacherList;
	}
}
