/*
 * Wraps one exam reply as a success flag, a message and a nested Entity holding the paper title
 * and its Queryquestion_Entity list. The object fields stay null until set, so readers need to
 * check entity and the list before using them.
 */
package com.talneren.entivity;

import java.util.List;

/**
 * 一套试卷的返回结果
 */
public class Entity_Exam {
	private boolean success;
	private String message;
	private Entity entity;
	public boolean isSuccess() {
		return success;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public Entity getEntity() {
		return entity;
	}
	public void setEntity(Entity entity) {
		this.entity = entity;
	}

	/**
	 * 试卷标题和试题
	 */
	public static class Entity {
		private String paperTitle;
		/**
		 * Each question carries its own options list and qstType code.
		 */
		private List<Queryquestion_Entity> queryQuestionList;
		public String getPaperTitle() {
			return paperTitle;
		}
		public void setPaperTitle(String paperTitle) {
			this.paperTitle = paperTitle;
		}
		public List<Queryquestion_Entity> getQueryQuestionList() {
			return queryQuestionList;
		}
		public void setQueryQuestionList(List<Queryquestion_Entity> queryQuestionList) {
			this.queryQuestionList = queryQuestionList;
		}
	}
}
