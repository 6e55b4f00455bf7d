/*
 * Checks the active network and sends blocking requests. getStringContent delegates to
 * postStringContent with no form, so GET and POST share one path: the same timeouts, status check
 * and body reading.
 */
package com.talneren.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * Network state checks and a plain GET (or form POST) that returns the response body.
 */
public class HttpManager {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isWifiActive(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// Wi-Fi counts only when it is also the active, connected network.
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * The body of a GET of url as UTF-8 text, "ERROR" when the connection or the read times out,
	 * or null when the request fails otherwise.
	 */
	public static String getStringContent(String url) {
		return postStringContent(url, null);
	}

	/** As getStringContent, but a POST of form (URL-encoded fields) when form is not null. */
	public static String postStringContent(String url, String form) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (form != null) {
				// Enabling output makes HttpURLConnection send a POST; the body is written before
				// getResponseCode, which is what sends the request.
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
			}
			// Any non-200 status gives null, the same as other failures.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The bytes are collected whole and decoded once at the end, so a UTF-8 character
			// split across two 4096-byte reads stays intact.
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (SocketTimeoutException e) {
			return "ERROR";
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
