/*
 * Question bean that, unlike Queryquestion_Entity, also carries the correct-answer text in isAsr,
 * with the options in optionList, which is null until set. Nothing here parses isAsr, so splitting
 * a multi-answer value is left to whoever reads it.
 */
package com.talneren.entivity;

import java.util.List;

/**
 * 带答案的试题(解析、错题、收藏题)
 */
public class QstMiddleEntity {
	private String qstContent;
	// 1 单选 2 多选 3 判断 5 不定项
	private int qstType;
	// 正确答案, 如 "A" 或 "A,C,D"
	private String isAsr;
	private List<Option_Entity> optionList;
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
	public String getIsAsr() {
		return isAsr;
	}
	public void setIsAsr(String isAsr) {
		this.isAsr = isAsr;
	}
	public List<Option_Entity> getOptionList() {
		return optionList;
	}
	public void setOptionList(List<Option_Entity> optionList) {
		this.optionList = optionList;
	}
}
