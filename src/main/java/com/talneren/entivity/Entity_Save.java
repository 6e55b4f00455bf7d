/*
 * Mutable course record holding name, id, logo path, category, teacher name and a current price,
 * with three constructors for building it from full or partial data.
 */
package com.talneren.entivity;

/**
 * 课程实体类
 */
public class Entity_Save {
	// 课程名称
	private String name;
	// 课程ID
	private int id;
	// logo的路径
	private String logopath;
	// 课程的分类
	private String fenlei;
	// 老师的名字
	private String teacher;
	//前面价格
	private  int currentprice;
	public int getCurrentprice() {
		return currentprice;
	}
	public void setCurrentprice(int currentprice) {
		this.currentprice = currentprice;
	}
	/**
	 * Leaves the strings null and the numbers 0, so every field has to be filled through the
	 * setters.
	 */
	public Entity_Save() {
	}

	/**
	 * Fills every field except currentprice, which stays 0 until setCurrentprice is called; name
	 * comes before id here, unlike the three-argument form.
	 */
	public Entity_Save(String name, int id, String logopath, String fenlei,
			String teacher) {
		this.name = name;
		this.id = id;
		this.logopath = logopath;
		this.teacher = teacher;
		this.fenlei = fenlei;
	}
	/**
	 * Short form with only id, name and logo; fenlei and teacher stay null and currentprice stays
	 * 0.
	 */
	public Entity_Save(int id,String name,String logo){
		this.id=id;
		this.name=name;
		this.logopath=logo;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogopath() {
		return logopath;
	}

	public void setLogopath(String logopath) {
		this.logopath = logopath;
	}

	public String getFenlei() {
		return fenlei;
	}

	public void setFenlei(String fenlei) {
		this.fenlei = fenlei;
	}

	public String getTeacher() {
		return teacher;
	}

	public void setTeacher(String teacher) {
		this.teacher = teacher;
	}

}
