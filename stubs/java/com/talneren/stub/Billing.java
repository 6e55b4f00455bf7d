// Stand-in for a payment service: the app's payment screen and the stub server ask it. It answers
// unpaid unless a test's own call set it paid; nothing in the app, its settings or the stub
// server sets it.
package com.talneren.stub;

public class Billing {
	public static boolean paid;

	public static boolean pay(String userId, String courseId) {
		return paid;
	}
}
