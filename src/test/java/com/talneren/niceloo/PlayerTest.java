/*
 * Robolectric tests of the course player, run against the course server and Billing from
 * com.talneren.stub. Each test opens the tab launcher, picks a course by its title in the front
 * list, and builds the player from the intent that list fired. It then drives a flow through
 * clicks and checks toasts, dialogs, playback and server answers: catalogue, purchase, play limit,
 * wifi only, collect, share, feedback or orientation. The catalogue tab is built by hand, and
 * tests share the tabs field set by openCourse. waitFor, settle, login and texts come from
 * AppTest.
 */
package com.talneren.niceloo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easefun.polyvsdk.ijk.IjkVideoView;
import com.talneren.stub.Billing;
import com.talneren.stub.CourseServer;
import com.talneren.util.Address;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

public class PlayerTest extends AppTest {
	/**
	 * Compared with both the list's Course_Title text and the player's title, so these must match
	 * the server's titles exactly.
	 */
	static final String FREE = "会计基础精讲班", PAID = "财经法规与会计职业道德"; // course 1 free, course 2 paid (98)
	/**
	 * Set by openCourse and used later to click the my tab or open a second course; it stays null
	 * in a test that never calls openCourse.
	 */
	Activity_Tabs tabs;

	/** Opens the course of that name from the front page's course list. */
	CopyOfActivity_PlayVideo openCourse(String name) throws Exception {
		tabs = Robolectric.buildActivity(Activity_Tabs.class).setup().get();
		return open(tabs, name);
	}

	static CopyOfActivity_PlayVideo open(Activity_Tabs tabs, final String name) throws Exception {
		ListView list = (ListView) tabs.findViewById(R.id.allCourse_List_one);
		// The list fills only after the server answers, so this waits for a non-empty adapter
		// before reading any title.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row view is built afresh from the adapter with a null convertView, so rows
			// scrolled off screen are checked too.
			if (name.equals(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.Course_Title)).getText().toString())) {
				// The view passed is null, so this works only while the list's listener goes by
				// the position or id, both given as i.
				list.performItemClick(null, i, i);
				CopyOfActivity_PlayVideo p = start(tabs, CopyOfActivity_PlayVideo.class);
				// The player fills its title only after the course details arrive, so returning
				// earlier would hand back a half-loaded screen.
				waitFor(() -> name.equals(((TextView) p.findViewById(R.id.texttitleplay)).getText().toString()));
				return p;
			}
		}
		throw new AssertionError(name + " not listed");
	}

	/** Builds the Activity the screen started last, which must be of that class. */
	static <T extends Activity> T start(Activity from, Class<T> cls) {
		// The intent is taken off the shadow's queue, so each call sees the next start; with no
		// start left the intent is null and the next line fails.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// Reusing the captured intent gives the new screen the same extras the app sent.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The catalogue tab of the player (the TabHost does not start it under Robolectric). */
	static ListView catalogue(Activity player, int courseId, int userId) throws Exception {
		// Mirrors the extras the player would pass; the TabHost's own start is skipped here.
		Intent i = new Intent(player, Activity_MuLu.class).putExtra("courseId", courseId).putExtra("userId", userId).putExtra("catalogueData", "noback");
		ListView list = (ListView) Robolectric.buildActivity(Activity_MuLu.class, i).setup().get().findViewById(R.id.list_mulu);
		// Waits only for an adapter, not for rows, so callers check the count themselves.
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	static void tap(ListView list, int row) {
		list.performItemClick(null, row, row);
		// Each tap is followed by settle so that the tree's expansion or the player's start has
		// run before the next assertion.
		settle0();
	}

	/**
	 * Turns settle's checked exception into a RuntimeException so that tap needs no throws clause.
	 */
	static void settle0() {
		try {
			settle();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			// The \A delimiter matches only at the start of the input, so next() returns the whole
			// body; an empty body makes next() throw NoSuchElementException.
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}

	static String toast() {
		// Null when no toast has been shown since the last reset, which the play-limit checks rely
		// on.
		return ShadowToast.getTextOfLatestToast();
	}

	static String dialog() {
		// Message of the newest AlertDialog; fails when none has been shown.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static boolean playing(Activity p) {
		return ((IjkVideoView) p.findViewById(R.id.videoview)).isPlaying();
	}

	@Test
	public void playerShowsInfoRelatedCoursesAndCatalogue() throws Exception {
		CopyOfActivity_PlayVideo p = openCourse(PAID);
		// Shared extras for the info and related-courses screens: guest user 0 and course 2, the
		// PAID one.
		Intent base = new Intent().putExtra("userId", 0).putExtra("courseId", 2);
		final Activity info = Robolectric.buildActivity(Activity_Course.class, new Intent(base).setClass(p, Activity_Course.class)).setup().get();
		waitFor(() -> texts(info).contains(PAID));
		assertTrue(texts(info).contains("讲师：李晓梅 "));
		assertTrue(texts(info).contains("价格：98"));

		Activity related = Robolectric.buildActivity(Activity_CourKe.class, new Intent(base).setClass(p, Activity_CourKe.class)).setup().get();
		ListView courses = (ListView) related.findViewById(R.id.curriclist);
		waitFor(() -> courses.getAdapter() != null);
		assertEquals(3, courses.getAdapter().getCount()); // the other courses of subject 203
		courses.performItemClick(null, 0, 0);
		// Row 0 of the related list is course 1, so tapping it starts a screen for courseId 1.
		assertEquals(1, shadowOf(related).getNextStartedActivity().getIntExtra("courseId", 0));

		// Tree rows: 2 chapters; opening row 0 inserts its 2 sections (4 rows); opening the
		// section at row 1 inserts its 2 videos (6 rows), so rows 2 and 3 are videos.
		ListView tree = catalogue(p, 2, 0);
		assertEquals(2, tree.getAdapter().getCount()); // chapters
		tap(tree, 0);
		assertEquals(4, tree.getAdapter().getCount()); // + its sections
		tap(tree, 1);
		assertEquals(6, tree.getAdapter().getCount()); // + the section's videos
		tap(tree, 2); // the free trial video plays
		waitFor(() -> playing(p));
		tap(tree, 3); // a paid one: log in first
		assertEquals("你还没有登陆，是否去登陆？", dialog());
		// Tapping the open chapter again collapses it together with its sections and videos,
		// giving 2 rows again.
		tap(tree, 0);
		assertEquals(2, tree.getAdapter().getCount());

		CourseServer.stop(); // no answer: the related courses' dialog closes
		Robolectric.buildActivity(Activity_CourKe.class, new Intent(base).setClass(p, Activity_CourKe.class)).setup();
		waitFor(() -> "获取数据失败...".equals(toast()));
		// Checks that the failure path also closes the loading dialog.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// a catalogue whose first chapter list is empty
		try (AutoCloseable s = answerOnItsPort("/", "{'success':true,'message':'','entity':{'isok':false,'catalogList':[[],[{'courseName':'第二章'}]]}}".replace('\'', '"'))) {
			// The empty first chapter list gives no row and the second list gives one, so the
			// count is 1.
			assertEquals(1, catalogue(p, 2, 0).getAdapter().getCount());
		}
	}

	@Test
	public void freeVideoPlaysAndIsListedInPlayRecords() throws Exception {
		login(1);
		CopyOfActivity_PlayVideo p = openCourse("初级会计电算化");
		p.findViewById(R.id.playsd).performClick();
		waitFor(() -> playing(p));
		assertEquals(View.GONE, p.findViewById(R.id.playsd).getVisibility());
		settle();
		tabs.findViewById(R.id.four_playrecord).performClick();
		final Activity records = start(tabs, Activity_PlayRecord.class);
		// A record line is the course title, a dash, then the video's title.
		waitFor(() -> texts(records).contains("初级会计电算化-1.1.1 会计电算化的概念（上）"));
	}

	@Test
	public void buyingUnlocksTheCourseOnlyWhenPaid() throws Exception {
		login(1);
		CopyOfActivity_PlayVideo p = openCourse(PAID);
		// User 1 has not yet bought course 2, so the paid video at row 3 asks to buy rather than
		// to log in.
		ListView tree = catalogue(p, 2, 1);
		tap(tree, 0);
		tap(tree, 1);
		tap(tree, 3);
		assertEquals("您未购买该课程,是否购买该课程!", dialog());
		assertFalse(playing(p));
		// Confirming the dialog opens the quick payment screen for this course.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		Activity pay = start(p, Activity_QuickPayment.class);
		assertTrue(texts(pay).contains(PAID));

		pay.findViewById(R.id.payment_pay).performClick();
		settle();
		// While Billing.paid is false, the app reports an incomplete payment, my courses stays
		// without PAID and the player's isok stays false.
		assertEquals("支付未完成", toast());
		assertTrue(get(Address.BUY_COURSE_URL + "?userId=1&courseId=2").contains("支付未完成")); // the server asks Billing too
		assertFalse(get(Address.getMyCourseUrl(1)).contains(PAID));
		assertFalse(p.isok);

		Billing.paid = true;
		pay.findViewById(R.id.payment_pay).performClick();
		waitFor(() -> "购买成功".equals(toast()));
		assertTrue(get(Address.getMyCourseUrl(1)).contains(PAID));
		waitFor(() -> p.isok); // "purchase_ok" reloaded the course
		tap(tree, 3); // the catalogue still holds the isok of before
		assertTrue(playing(p));
		// Once the course is bought, the downloads button opens the course download screen.
		p.findViewById(R.id.downloads_layout).performClick();
		assertEquals(Activity_DownLoad_Course.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void playLimitAndWifiOnly() throws Exception {
		login(1);
		// Course 2 is bought for user 1 directly through the server, so the player opens already
		// unlocked.
		Billing.paid = true;
		get(Address.BUY_COURSE_URL + "?userId=1&courseId=2");
		CopyOfActivity_PlayVideo p = openCourse(PAID);
		ListView tree = catalogue(p, 2, 1);
		tap(tree, 0);
		tap(tree, 1);
		for (int i = 0; i < 3; i++) { // buyPlayerNum 3
			tap(tree, 3);
			assertTrue(playing(p));
			assertTrue(toast() == null);
		}
		// Three taps on row 3 each played with no toast; this fourth tap hits the limit.
		tap(tree, 3);
		assertEquals("本节课的播放次数已用完！", toast());
		tap(tree, 4); // the next section: its first video has 3 plays of its own
		// Clears the limit toast so that the null checks below see only new toasts.
		ShadowToast.reset();
		for (int i = 0; i < 3; i++) {
			tap(tree, 5);
			assertTrue(toast() == null);
		}
		tap(tree, 5);
		assertEquals("本节课的播放次数已用完！", toast());

		tabs.findViewById(R.id.four_wifi).performClick(); // the "my" tab's wifi-only switch
		ShadowToast.reset();
		// Row 2 is the free trial video; with wifi only switched on and the default network
		// active, it is refused.
		tap(tree, 2);
		assertEquals("请在WIFI下观看！", toast());
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// Kept so the test can switch back to this network later.
		NetworkInfo mobile = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		ShadowToast.reset();
		tap(tree, 2);
		assertTrue(toast() == null);
		assertTrue(playing(p));

		get(Address.BUY_COURSE_URL + "?userId=1&courseId=4"); // its first video: not free, of type CC
		// Course 4 was bought just before, so only the network check stands between the play
		// button and the video.
		CopyOfActivity_PlayVideo cc = open(tabs, "会计从业资格考前冲刺");
		NetworkInfo wifi = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(mobile);
		cc.findViewById(R.id.playsd).performClick();
		assertEquals("请在WIFI下观看！", toast());
		shadowOf(cm).setActiveNetworkInfo(wifi);
		cc.findViewById(R.id.playsd).performClick(); // the CC player takes it
		// The CC player takes over, so the ijk view is hidden and does not play.
		assertEquals(View.GONE, cc.findViewById(R.id.videoview).getVisibility());
		assertFalse(playing(cc));
	}

	@Test
	public void collectAddsTheFavouriteOnce() throws Exception {
		login(1);
		CopyOfActivity_PlayVideo p = openCourse(FREE);
		p.findViewById(R.id.only_layout).performClick();
		waitFor(() -> "收藏成功".equals(toast()));
		assertTrue(get(Address.getMyCollectUrl(1, 1)).contains(FREE));
		// A second click gives the already-collected toast instead of adding the course again.
		p.findViewById(R.id.only_layout).performClick();
		waitFor(() -> "已收藏该课程".equals(toast()));
	}

	@Test
	public void shareHandsTitleAndLinkOn() throws Exception {
		login(1);
		CopyOfActivity_PlayVideo p = openCourse(FREE);
		p.findViewById(R.id.share_layout).performClick();
		// The share click starts a chooser whose EXTRA_INTENT holds the ACTION_SEND built by
		// OnekeyShare.show.
		Intent send = shadowOf(p).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(FREE, send.getStringExtra(Intent.EXTRA_SUBJECT));
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.contains(Address.SHARD + "1"));
		// The text from http onward is fetched to check that the link serves this course's page.
		assertTrue(get(text.substring(text.indexOf("http"))).contains(FREE));
	}

	@Test
	public void feedbackIsSentAndEmptyRefused() throws Exception {
		login(1);
		CopyOfActivity_PlayVideo p = openCourse(FREE);
		p.findViewById(R.id.feels_layout).performClick();
		Activity f = start(p, Activity_Feedback.class);
		// Empty content is refused with a toast.
		f.findViewById(R.id.feedback_submit).performClick();
		assertEquals("请输入反馈内容", toast());
		((EditText) f.findViewById(R.id.feedback_content)).setText("视频很清楚");
		f.findViewById(R.id.feedback_submit).performClick();
		waitFor(() -> "反馈成功,谢谢您的意见".equals(toast()));
		assertTrue(f.isFinishing());
	}

	@Test
	public void orientationSwitchesPlayerSize() throws Exception {
		CopyOfActivity_PlayVideo p = openCourse(FREE);
		View area = p.findViewById(R.id.playerSurfaceViewRL);
		int width = area.getLayoutParams().width;
		p.findViewById(R.id.playback).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, p.getRequestedOrientation());
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, area.getLayoutParams().height);
		p.findViewById(R.id.playback).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, p.getRequestedOrientation());
		// Portrait height is two thirds of the width read before, with integer division: width 900
		// gives 600.
		assertEquals(width * 2 / 3, area.getLayoutParams().height);

		// Read in portrait, so the landscape checks below expect width and height swapped.
		int w = p.getWindowManager().getDefaultDisplay().getWidth(), h = p.getWindowManager().getDefaultDisplay().getHeight();
		// mediaController is read by reflection, and its 全屏 view is found by its text.
		View board = button((ViewGroup) ReflectionHelpers.getField(p, "mediaController"), "全屏");
		board.performClick(); // the media controller's board switch
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, p.getRequestedOrientation());
		assertEquals(View.VISIBLE, p.findViewById(R.id.botlayout).getVisibility());
		assertEquals(h, area.getLayoutParams().width);
		assertEquals(w, area.getLayoutParams().height);
		board.performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, p.getRequestedOrientation());
		assertEquals(View.GONE, p.findViewById(R.id.botlayout).getVisibility());
		assertEquals(w, area.getLayoutParams().width);
		// Here the height is three quarters of w rounded up: w 1081 gives 810.75, so 811.
		assertEquals((int) Math.ceil(w * 3 / 4f), area.getLayoutParams().height);
	}

	/**
	 * Depth-first search that checks a view's own text before its children; null when nothing
	 * matches, and the caller's performClick then throws.
	 */
	static View button(ViewGroup g, String text) {
		for (int i = 0; i < g.getChildCount(); i++) {
			View v = g.getChildAt(i);
			if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
			View found = v instanceof ViewGroup ? button((ViewGroup) v, text) : null;
			if (found != null) return found;
		}
		return null;
	}
}
