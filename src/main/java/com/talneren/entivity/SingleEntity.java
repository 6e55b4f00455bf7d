/*
 * Serializable pair of a question id and the selected answer text, which read 0 and null until
 * set.
 */
package com.talneren.entivity;

import java.io.Serializable;

/**
 * 修改后的一道题的答案
 */
public class SingleEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String select;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getSelect() {
		return select;
	}
	public void setSelect(String select) {
		this.select = select;
	}
}
