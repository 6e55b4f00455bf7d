/*
 * Null-safe regex checks for registration input: an email with at least one dotted domain part,
 * and an eleven-digit mobile number.
 */
package com.talneren.util;

/**
 * Format checks for the registration form.
 */
public class ValidateUtil {

	public static boolean isEmail(String email) {
		return email != null && email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	}

	/** 11 digits starting with 1. */
	public static boolean isMobile(String mobile) {
		return mobile != null && mobile.matches("^1\\d{10}$");
	}
}
