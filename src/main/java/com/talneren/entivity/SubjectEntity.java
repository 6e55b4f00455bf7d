/*
 * Subject tree node: an id and a name plus a list of child subjects of the same type, so subjects
 * can nest to any depth.
 */
package com.talneren.entivity;

import java.util.List;

/**
 * 科目实体类
 *
 */
public class SubjectEntity {

	private int SubId;
	private String Subname;
	/**
	 * Stays null until set, so code walking the tree must treat null as a leaf.
	 */
	private List<SubjectEntity> childSubjectList;
	public List<SubjectEntity> getChildSubjectList() {
		return childSubjectList;
	}
	public void setChildSubjectList(List<SubjectEntity> childSubjectList) {
		this.childSubjectList = childSubjectList;
	}
	public String getSubname() {
		return Subname;
	}
	public void setSubname(String subname) {
		Subname = subname;
	}
	public int getSubId() {
		return SubId;
	}
	public void setSubId(int subId) {
		SubId = subId;
	}
}
