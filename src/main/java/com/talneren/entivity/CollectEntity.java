/*
 * Plain bean with no logic of its own. Each accessor stores or returns its field unchanged and
 * without checks, so the int fields read 0 and the String fields read null until something sets
 * them.
 */
package com.talneren.entivity;

/**
 * 收藏的课程
 */
public class CollectEntity {
	private int pageSize;
	private int courseId;
	private String name;
	private String title;
	private String logo;
	private int favouriteId;
	public int getPageSize() {
		return pageSize;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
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
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public int getFavouriteId() {
		return favouriteId;
	}
	public void setFavouriteId(int favouriteId) {
		this.favouriteId = favouriteId;
	}
}
