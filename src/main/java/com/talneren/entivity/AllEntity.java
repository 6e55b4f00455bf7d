/*
 * Holds a catalog reply as a success flag, a message and a nested Entity. The object fields stay
 * null until set, so readers need to check entity and catalogList before walking the groups. The
 * chapter entry of a group is at index 0, and an empty inner list has none.
 */
package com.talneren.entivity;

import java.util.List;

/**
 * 课程目录的返回结果
 */
public class AllEntity {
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
	 * isok: 用户可看全部视频(买过); catalogList: 每章一组, 第0个是章, 其后是节
	 */
	public static class Entity {
		private boolean isok;
		private List<List<CatalogEntity>> catalogList;
		public boolean isIsok() {
			return isok;
		}
		public void setIsok(boolean isok) {
			this.isok = isok;
		}
		public List<List<CatalogEntity>> getCatalogList() {
			return catalogList;
		}
		public void setCatalogList(List<List<CatalogEntity>> catalogList) {
			this.catalogList = catalogList;
		}
	}
}
