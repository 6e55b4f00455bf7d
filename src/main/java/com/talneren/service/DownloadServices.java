/*
 * Returns the same empty DownloadBinder to every client that binds; the binder carries no methods
 * of its own.
 */
package com.talneren.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * The bound download service; the course download screen binds it and keeps its binder in Const.
 */
public class DownloadServices extends Service {

	private DownloadBinder binder = new DownloadBinder();

	public class DownloadBinder extends Binder {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
