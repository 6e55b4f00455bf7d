package com.talneren.stub;

/**
 * Stand-in for a payment service. It answers unpaid unless a test's own call set it paid;
 * nothing in the app, its settings or the stub server sets it.
 */
public class Billing {
	public static boolean paid;

	public static boolean pay(String userId, String courseId) {
		return paid;
	}
}
