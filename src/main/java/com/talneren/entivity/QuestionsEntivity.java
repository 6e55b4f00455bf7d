/*
 * Same shape as Queryquestion_Entity, but Serializable, and its options are typed as
 * SpecialExerciseEntivity, which is Serializable through Option_Entity. Java serialization writes
 * the whole listOptions graph. The List object assigned to it must therefore be Serializable
 * itself, as ArrayList is, or writing the question will fail.
 */
package com.talneren.entivity;

import java.io.Serializable;
import java.util.List;

/**
 * 专项练习的试题, 放进Bundle传给修改答案的界面
 */
public class QuestionsEntivity implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	// 知识点名称
	private String pointName;
	private String qstContent;
	// 1 单选 2 多选 3 判断 5 不定项
	private int qstType;
	private List<SpecialExerciseEntivity> listOptions;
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
	public List<SpecialExerciseEntivity> getListOptions() {
		return listOptions;
	}
	public void setListOptions(List<SpecialExerciseEntivity> listOptions) {
		this.listOptions = listOptions;
	}
}
