/*
 * Keeps one process-wide binder reference; getBinder returns null until setBinder has been called.
 */
package com.talneren.util;

import com.talneren.service.DownloadServices;

/**
 * Holds the binder of the download service once it is first connected.
 */
public class Const {

	private static DownloadServices.DownloadBinder binder;

	public static DownloadServices.DownloadBinder getBinder() {
		return binder;
	}

	/**
	 * A later call replaces the stored binder.
	 */
	public static void setBinder(DownloadServices.DownloadBinder binder) {
		Const.binder = binder;
	}
}
