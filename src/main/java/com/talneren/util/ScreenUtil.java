/*
 * Reports the display's width and height in pixels through one lazily created shared instance that
 * keeps the application context.
 */
package com.talneren.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels.
 */
public class ScreenUtil {

	private static ScreenUtil instance;
	private Context context;

	private ScreenUtil(Context context) {
		// The application context is kept instead of the caller's, so the static instance does not
		// hold on to whichever activity asked first.
		this.context = context.getApplicationContext();
	}

	public static ScreenUtil getInstance(Context context) {
		if (instance == null) {
			instance = new ScreenUtil(context);
		}
		return instance;
	}

	public int getScreenWidth() {
		return getMetrics().widthPixels;
	}

	public int getScreenHeight() {
		return getMetrics().heightPixels;
	}

	private DisplayMetrics getMetrics() {
		return context.getResources().getDisplayMetrics();
	}
}
