/*
 * Adds no fields to Option_Entity; it declares only its own serialVersionUID.
 */
package com.talneren.entivity;

/**
 * 专项练习试题的选项
 */
public class SpecialExerciseEntivity extends Option_Entity {
	private static final long serialVersionUID = 1L;
}
