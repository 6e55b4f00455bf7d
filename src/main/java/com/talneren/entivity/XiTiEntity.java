/*
 * Plain bean for one row of a practice record or question list, with getters and setters only and
 * no checks on any value.
 */
package com.talneren.entivity;

/**
 * 练习记录或试题的一行
 */
public class XiTiEntity {
	/**
	 * The id is a string, while subjectId, qstId and errorQuestionId are ints, so an unset int
	 * field reads as 0 rather than null.
	 */
	private String id;
	private int subjectId;
	private String paperName;
	private int type;
	/**
	 * addTime is kept as text exactly as it is set, and nothing here parses it as a date.
	 */
	private String addTime;
	private int qstId;
	private int errorQuestionId;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public int getSubjectId() {
		return subjectId;
	}
	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}
	public String getPaperName() {
		return paperName;
	}
	public void setPaperName(String paperName) {
		this.paperName = paperName;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getAddTime() {
		return addTime;
	}
	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
	public int getQstId() {
		return qstId;
	}
	public void setQstId(int qstId) {
		this.qstId = qstId;
	}
	public int getErrorQuestionId() {
		return errorQuestionId;
	}
	public void setErrorQuestionId(int errorQuestionId) {
		this.errorQuestionId = errorQuestionId;
	}
}
