/*
 * Plain bean for a related course: its id, name, picture URL, lesson count and the teachers who
 * give it.
 */
package com.talneren.entivity;

import java.util.List;

/**
 * 相关课程
 */
public class XiangKeEntivity {
	private int courseId;
	private String courseName;
	private String picterUrl;
	private int lessionnum;
	/**
	 * The setter stores the given list itself and the getter hands the same list back, so a change
	 * through either reference shows in both. It stays null until it is set.
	 */
	private List<TeacherEntity> teacherList;
	public int getCourseId() {
		return courseId;
	}
	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}
	public String getCourseName() {
		return courseName;
	}
	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}
	public String getPicterUrl() {
		return picterUrl;
	}
	public void setPicterUrl(String picterUrl) {
		this.picterUrl = picterUrl;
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
