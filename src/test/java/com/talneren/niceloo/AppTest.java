/*
 * Base of the Robolectric tests. It chooses one free local port for CourseServer and Address.HOST,
 * restarts the server before each test and clears billing after it. Its helpers pump the main
 * looper until asynchronous answers land, simulate pull gestures, swap in fixed HTTP replies,
 * store a login and collect visible texts.
 */
package com.talneren.niceloo;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.sun.net.httpserver.HttpServer;
import com.talneren.stub.Billing;
import com.talneren.stub.CourseServer;
import com.talneren.util.Address;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Base of the app's tests: a fresh stub course server from its seed data for every test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	static {
		// each test run gets its own free port for the server and the app's Address.HOST
		if (System.getProperty("niceloo.host") == null) {
			// Port 0 asks the OS for a free port, and the socket is closed at once so the server
			// can bind it later; the property is only set when absent, so every test class in the
			// JVM shares one port.
			try (ServerSocket s = new ServerSocket(0)) {
				System.setProperty("niceloo.host", "127.0.0.1:" + s.getLocalPort());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	@Before
	public void startServer() throws Exception {
		// Stopping first means start begins again from the seed data, even if an earlier test left
		// the server running.
		CourseServer.stop();
		CourseServer.start();
	}

	@After
	public void unpaid() {
		Billing.paid = false;
	}

	/** Runs the main looper until the condition holds (network answers arrive on it, times out after 15 s). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			// The deadline is checked before each idle, so a condition that never holds fails
			// after about 15 s instead of hanging the run.
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
	}

	/** Lets pending network loads finish. */
	public static void settle() throws Exception {
		// Fifty rounds of idling and 10 ms sleeps, about half a second, cover answers that have no
		// condition to wait on.
		for (int i = 0; i < 50; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
	}

	/** A finger pull on a PullToRefreshScrollView: down at its top, or up after scrolling to its end. */
	public static void pull(View view, boolean down) {
		PullToRefreshScrollView v = (PullToRefreshScrollView) view;
		ScrollView sv = v.getRefreshableView();
		// A pull-down needs the scroll at the top and a pull-up needs it at the end; a 300-pixel
		// move in that direction then triggers the refresh.
		sv.scrollTo(0, down ? 0 : sv.getChildAt(0).getHeight());
		long t = SystemClock.uptimeMillis();
		float y = down ? 300 : -300;
		// All three events share one timestamp: down at y 0, then the move and the up at the same
		// offset.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
	}

	/** Until closed, the app's requests go to a local server that gives each of them this reply. */
	public static AutoCloseable answer(String status, String body) throws Exception {
		ServerSocket server = new ServerSocket(0);
		String host = Address.HOST;
		// HOST is swapped for the whole app, so every request built from it comes here until close
		// restores the saved value.
		Address.HOST = "http://127.0.0.1:" + server.getLocalPort() + "/";
		new Thread(() -> {
			while (!server.isClosed()) try (Socket c = server.accept()) {
				// The request is read once and ignored, and every connection gets the same status
				// and body and is closed after the reply.
				c.getInputStream().read(new byte[8192]);
				byte[] b = body.getBytes("UTF-8");
				c.getOutputStream().write(("HTTP/1.1 " + status + "\r\nContent-Length: " + b.length + "\r\nConnection: close\r\n\r\n" + body).getBytes("UTF-8"));
			} catch (Exception e) {
			}
		}).start();
		// Closing the socket makes the blocked accept throw, which ends the serving loop.
		return () -> { Address.HOST = host; server.close(); };
	}

	/** Until closed, the stopped stub server's own port answers requests under path with body (for the URLs Address fixes when it loads). */
	public static AutoCloseable answerOnItsPort(String path, String body) throws Exception {
		CourseServer.stop();
		// The port comes from the niceloo.host property, and binding it works only because
		// CourseServer was stopped just above.
		HttpServer s = HttpServer.create(new InetSocketAddress(Integer.parseInt(System.getProperty("niceloo.host").split(":")[1])), 0);
		s.createContext(path, x -> {
			byte[] b = body.getBytes("UTF-8");
			x.sendResponseHeaders(HttpURLConnection.HTTP_OK, b.length);
			x.getResponseBody().write(b);
			x.close();
		});
		s.start();
		return () -> s.stop(0);
	}

	/** Logs the demo user in the way Activity_Login stores it. */
	public static void login(int id) {
		Context c = RuntimeEnvironment.getApplication();
		c.getSharedPreferences("userId", Context.MODE_PRIVATE).edit().putInt("id", id).commit();
	}

	/** The texts of every shown TextView under the view. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// A hidden view drops its whole subtree, and empty texts are not collected.
		if (!v.isShown()) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
		}
	}

	public static List<String> texts(Activity a) {
		return texts(a.getWindow().getDecorView());
	}
}
