/*
 * Bean read by All_Course_Adapter. name and logo go straight into the course row, and teacherList
 * and subjecList are joined there into space-separated text, where a null list gives empty text.
 * That adapter does not read courseId or currentprice.
 */
package com.talneren.entivity;

import java.util.List;

/**
 * 课程列表中的课程
 */
public class CourseAllEntivity {
	private int courseId;
	private String name;
	private String logo;
	private int currentprice;
	private List<String> teacherList;
	private List<String> subjecList;
	public int getCourseId() {
		return courseId;
	}
	public void setCourseId(int courseId) {
		this.courseId = courseId;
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
	public int getCurrentprice() {
		return currentprice;
	}
	public void setCurrentprice(int currentprice) {
		this.currentprice = currentprice;
	}
	public List<String> getTeacherList() {
		return teacherList;
	}
	public void setTeacherList(List<String> teacherList) {
		this.teacherList = teacherList;
	}
	public List<String> getSubjecList() {
		return subjecList;
	}
	public void setSubjecList(List<String> subjecList) {
		this.subjecList = subjecList;
	}
}
