/*
 * Plain serializable holder for one ranking-list entry: a course's id, name, logo, page view
 * count, lesson count and its teachers, read and set only through getters and setters.
 */
package com.talneren.entivity;

import java.io.Serializable;
import java.util.List;

/**
 * 榜单的实体类
 *
 */

public class BoundCourseEntity implements Serializable {
	/**
	 * Fixed serialization version; changing it makes data serialized under the old value fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String logo;
	private int pageViewcount;
	//老师集合
	private List<TeacherEntity> teahcerList;
	//课程id
	private int courseId;
	//普通课程中的章节数
	private int lessionnum;
	//课程名称
	private String courseName;
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public int getPageViewcount() {
		return pageViewcount;
	}
	public void setPageViewcount(int pageViewcount) {
		this.pageViewcount = pageViewcount;
	}
	/**
	 * Returns the stored list reference itself, so changes the caller makes to it also show up in
	 * this entity.
	 */
	public List<TeacherEntity> getTeahcerList() {
		return teahcerList;
	}
	public void setTeahcerList(List<TeacherEntity> teahcerList) {
		this.teahcerList = teahcerList;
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
	public String getCourseName() {
		return courseName;
	}
	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}
}
