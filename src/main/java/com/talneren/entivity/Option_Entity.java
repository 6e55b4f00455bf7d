/*
 * Serializable option bean that SpecialExerciseEntivity extends. The fixed serialVersionUID makes
 * deserialization check that number rather than a computed one.
 */
package com.talneren.entivity;

import java.io.Serializable;

/**
 * 试题的一个选项
 */
public class Option_Entity implements Serializable {
	private static final long serialVersionUID = 1L;
	// 选项序号 A B C ...
	private String optOrder;
	// 选项内容
	private String optContent;
	public String getOptOrder() {
		return optOrder;
	}
	public void setOptOrder(String optOrder) {
		this.optOrder = optOrder;
	}
	public String getOptContent() {
		return optContent;
	}
	public void setOptContent(String optContent) {
		this.optContent = optContent;
	}
}
