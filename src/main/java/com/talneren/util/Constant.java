/*
 * Static helpers with no shared state: showing and hiding a progress dialog, an int read from
 * shared preferences, the device model and brand from Build, and an asynchronous POST of device
 * details to DEVICE_URL.
 */
package com.talneren.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * Progress dialog, stored user id, device facts and the device report sent on exit.
 */
public class Constant {

	public static void showProgressDialog(ProgressDialog dialog) {
		// The message is set on every call, and show is skipped when the dialog is already
		// visible, so repeated calls do not stack.
		dialog.setMessage("正在加载...");
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public static void exitProgressDialog(ProgressDialog dialog) {
		// Unlike showProgressDialog, this accepts null and does nothing with it.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public static int getSharedPreferencesUserId(Context context, String name,
			int mode, String key, int defValue) {
		return context.getSharedPreferences(name, mode).getInt(key, defValue);
	}

	public static String getPhoneType() {
		return Build.MODEL;
	}

	public static String getPhoneBrand() {
		return Build.BRAND;
	}

	/** Posts the device report (model, brand, type, screen size) of the user to the server. */
	public static void upData(Context context, int userId, String phoneType,
			String brand, int type, String ratio) {
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("phoneType", phoneType);
		params.put("brand", brand);
		params.put("type", type);
		params.put("ratio", ratio);
		// Returns at once; the reply is only logged, so the caller learns nothing of success or
		// failure.
		new AsyncHttpClient().post(Address.DEVICE_URL, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				Log.i("upData", data);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String data, Throwable e) {
				Log.i("upData", "failed " + statusCode);
			}
		});
	}
}
