/*
 * Exam question bean holding an id, pointName, content, an int qstType code and an Option_Entity
 * list, with no answer field. The list stays null until set. The type code is stored without
 * checks, so any int is accepted.
 */
package com.talneren.entivity;

import java.util.List;

/**
 * 试卷中的一道试题
 */
public class Queryquestion_Entity {
	private int id;
	// 知识点名称
	private String pointName;
	private String qstContent;
	// 1 单选 2 多选 3 判断 5 不定项
	private int qstType;
	private List<Option_Entity> options;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getPointName() {
		return pointName;
	}
	public void setPointName(String pointName) {
		this.pointName = pointName;
	}
	public String getQstContent() {
		return qstContent;
	}
	public void setQstContent(String qstContent) {
		this.qstContent = qstContent;
	}
	public int getQstType() {
		return qstType;
	}
	public void setQstType(int qstType) {
		this.qstType = qstType;
	}
	public List<Option_Entity> getOptions() {
		return options;
	}
	public void setOptions(List<Option_Entity> options) {
		this.options = options;
	}
}
