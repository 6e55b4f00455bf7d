/*
 * Result wrapper pairing a success flag with a list of UpdataEntity items; the no-argument
 * constructor leaves success false and the list null.
 */
package com.talneren.entivity;

import java.util.List;

public class UpdataInfo {
	
	private boolean success;
	private List<UpdataEntity> entity;
	public boolean isSuccess() {
		return success;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}
	public List<UpdataEntity> getEntity() {
		return entity;
	}
	public void setEntity(List<UpdataEntity> entity) {
		this.entity = entity;
	}
	public UpdataInfo(boolean success, List<UpdataEntity> entity) {
		super();
		this.success = success;
		this.entity = entity;
	}
	public UpdataInfo() {
	}
	
}
