/*
 * Drives the tabbed main screen under Robolectric against the stub course server and checks what
 * the home, course and tab-bar pages show and open. Each test builds Activity_Tabs through
 * start(), which keeps the screen and its controller in fields that view(), openedCourse() and
 * color() then read, so a second start() moves every later lookup to the new screen. Lists are
 * read by asking their adapters for freshly drawn rows rather than the laid-out children. A tap's
 * outcome is read as the next Intent the screen started, which is consumed once read. Results
 * arrive asynchronously, so counts are awaited with waitFor before they are checked.
 */
package com.talneren.niceloo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.talneren.stub.CourseServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.Arrays;

/** Home tab, feature buttons, course tab and tab bar, from the launcher against the stub server. */
public class BrowseTest extends AppTest {

	/**
	 * The screen most recently built by start(); every view lookup, colour and started-Intent
	 * check goes through it.
	 */
	private Activity_Tabs tabs;
	/**
	 * Controller of that screen, kept so a test can drive it through pause, stop and destroy.
	 */
	private ActivityController<Activity_Tabs> ctl;

	private Activity_Tabs start() throws Exception {
		// setup() runs create, start and resume, so the screen's first loads are already under way
		// when this returns.
		ctl = Robolectric.buildActivity(Activity_Tabs.class).setup();
		tabs = ctl.get();
		return tabs;
	}

	private <T extends View> T view(int id) {
		// Unchecked cast: a wrong target type fails with ClassCastException only where the result
		// is assigned.
		return (T) tabs.findViewById(id);
	}

	/** Waits until the list shows n rows. */
	static void waitRows(final AdapterView<?> list, final int n) throws Exception {
		// The null check is needed because the adapter may not be set yet. Only an exact count
		// matches, so a list that grows past n never satisfies the wait.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == n);
	}

	static String row(AdapterView<?> list, int i) {
		return cell(list, i, R.id.Course_Title);
	}

	/** The text of the row's view id, e.g. R.id.Theacher_Name or R.id.Course_fenlei. */
	static String cell(AdapterView<?> list, int i, int id) {
		// A null convertView makes the adapter build a new row, so the text comes from the
		// adapter's data even for rows scrolled off or not yet laid out.
		View v = list.getAdapter().getView(i, null, list);
		// Throws ClassCastException if the id is not a TextView, and NullPointerException if the
		// row has no such view.
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Threads running code of Activity_One's inner classes, e.g. its banner rotation. */
	private static long homeThreads() {
		// A thread counts once if any frame of its stack belongs to a class whose name starts with
		// Activity_One's name plus '$', which takes in named and anonymous inner classes alike.
		return Thread.getAllStackTraces().values().stream().filter(st -> Arrays.stream(st)
				.anyMatch(f -> f.getClassName().startsWith(Activity_One.class.getName() + "$"))).count();
	}

	static void tap(AdapterView<?> list, int i) {
		// The clicked view is a freshly drawn row rather than an on-screen child, and the position
		// doubles as the row id.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
	}

	/** The course id the next started screen (the player) was given. */
	private int openedCourse() {
		// getNextStartedActivity removes the Intent it returns, so each start is seen only once.
		// With nothing started it returns null and the next line throws NullPointerException.
		Intent next = shadowOf(tabs).getNextStartedActivity();
		assertEquals(CopyOfActivity_PlayVideo.class.getName(), next.getComponent().getClassName());
		// Gives -1 when the Intent carries no courseId.
		return next.getIntExtra("courseId", -1);
	}

	private int color(int id) {
		// Resolved through the screen's own resources so it compares directly with
		// getCurrentTextColor().
		return tabs.getResources().getColor(id);
	}

	@Test
	public void homeShowsBannerRecommendedAndCoursesAndTapsOpenThem() throws Exception {
		start();
		final ViewGroup dots = view(R.id.diandian);
		final ViewPager banner = view(R.id.page);
		AdapterView<?> grid = view(R.id.manage_gridView), list = view(R.id.allCourse_List_one);
		// Banner pages, recommended grid cells and the first ten course rows are awaited
		// separately because each list fills on its own.
		waitFor(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 3);
		waitRows(grid, 6);
		waitRows(list, 10);
		assertEquals(3, dots.getChildCount());
		assertEquals("会计基础精讲班免费学", ((TextView) view(R.id.pagertext)).getText().toString());
		assertEquals("中级会计实务", row(grid, 2));
		// A down and an up at the same point 50 ms apart, with no movement, make a tap on the
		// banner's current page.
		long t = SystemClock.uptimeMillis();
		banner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		banner.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
		assertEquals(1, openedCourse());
		// Pending work from the first tap is run before the drag begins.
		settle();
		banner.beginFakeDrag();
		// Dragging left by one full page width moves the banner to its second page, whose caption
		// and course the next tap checks.
		banner.fakeDragBy(-banner.getWidth());
		banner.endFakeDrag();
		assertEquals("CPA会计全程班", ((TextView) view(R.id.pagertext)).getText().toString());
		banner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		banner.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
		assertEquals(16, openedCourse());
		// performItemClick on a fresh row goes straight to the list's item listener, without any
		// touch handling.
		tap(grid, 2);
		assertEquals(8, openedCourse());
		tap(list, 3);
		assertEquals(4, openedCourse());
		// Each teacher name and each category is followed by a space, so a joined pair of two ends
		// in a trailing space.
		assertEquals("王立新 李晓梅 ", cell(list, 3, R.id.Theacher_Name));
		assertEquals("会计从业资格 初级会计职称 ", cell(list, 3, R.id.Course_fenlei));
		// Snapshot of the count before the screen is destroyed. Threads from earlier screens in
		// the same JVM may still be counted, which is why the wait compares against this snapshot
		// rather than zero.
		long running = homeThreads();
		ctl.pause().stop().destroy();
		waitFor(() -> homeThreads() < running);
	}

	@Test
	public void homePullsUpNextPagesUntilTheEndAndPullsDownToReload() throws Exception {
		start();
		PullToRefreshScrollView scroll = view(R.id.scrollview);
		AdapterView<?> grid = view(R.id.manage_gridView), list = view(R.id.allCourse_List_one);
		waitRows(grid, 6);
		waitRows(list, 10);
		// false pulls up for the next page. Pages hold ten rows, so the list goes from 10 to 20,
		// then to 25 when the third and last page brings five.
		pull(scroll, false);
		waitRows(list, 20);
		String eleventh = row(list, 10);
		pull(scroll, false);
		waitRows(list, 25);
		assertEquals("成人高考英语公开课", row(list, 24));
		// A pull-up past the last page only shows the end toast and adds no rows.
		pull(scroll, false);
		waitFor(() -> "已经是最后一页".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(25, list.getAdapter().getCount());
		// true pulls down, which drops the extra pages and reloads page one of both lists.
		pull(scroll, true);
		waitRows(list, 10);
		waitRows(grid, 6);
		pull(scroll, false); // page 2 again after the reload
		waitRows(list, 20);
		// The eleventh row is the same one page 2 gave before the reload, so paging started again
		// from page 1.
		assertEquals(eleventh, row(list, 10));
		view(R.id.imagePush).performClick(); // 加载更多: page 3
		waitRows(list, 25);
		CourseServer.stop(); // failed loads end the pull and its dialog on the main thread
		pull(scroll, true);
		settle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// With no active network the toast is checked without waitFor, so it must appear during
		// the pull itself.
		shadowOf((ConnectivityManager) tabs.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		pull(scroll, true);
		assertEquals("网络不可用", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void homeListsComeFromSavedDataOfflineAfterARestart() throws Exception {
		// The first screen loads both lists online. Then the server and the network both go away
		// before a second screen is built.
		start();
		waitRows((AdapterView<?>) view(R.id.manage_gridView), 6);
		waitRows((AdapterView<?>) view(R.id.allCourse_List_one), 10);
		CourseServer.stop();
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// A second screen is built while the first one stays alive; view() and openedCourse() now
		// read the new one.
		start();
		AdapterView<?> grid = view(R.id.manage_gridView), list = view(R.id.allCourse_List_one);
		// Counts are checked at once, without waiting, so the saved rows must already be on the
		// adapters when setup() returns.
		assertEquals(6, grid.getAdapter().getCount());
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("会计基础精讲班", row(list, 0));
		// A tap on a saved row still opens the player with that row's course id.
		tap(list, 1);
		assertEquals(2, openedCourse());
	}

	@Test
	public void featureButtonsOpenTheCourseTabInTheirOrder() throws Exception {
		start();
		// Myapp_Gridview on the home page holds the four feature buttons, in the same order as the
		// course tab's sort buttons listed below.
		AdapterView<?> features = view(R.id.Myapp_Gridview), list = view(R.id.allCourse_List);
		ViewPager pager = view(R.id.viewpage);
		waitRows(list, 10);
		// buttons[i], first[i] and rows[i] belong together: feature i should select buttons[i] and
		// list rows[i] rows, starting with first[i].
		int[] buttons = { R.id.mianfei, R.id.btnnewest, R.id.btntime, R.id.allcoursebtn };
		String[] first = { "成人高考英语公开课", "成人高考英语公开课", "注册会计师会计", "会计基础精讲班" };
		int[] rows = { 6, 10, 10, 10 };
		for (int i = 0; i < 4; i++) {
			// Each round goes back to the home page so that the feature tap is made from there.
			pager.setCurrentItem(0);
			tap(features, i);
			final int n = rows[i];
			final String name = first[i];
			// The wait covers both the count and the first title, because the earlier list may
			// already have ten rows and only the title tells the reload apart.
			waitFor(() -> list.getAdapter().getCount() == n && name.equals(row(list, 0)));
			assertEquals(1, pager.getCurrentItem());
			assertEquals(color(R.color.tabs_color), ((TextView) view(R.id.kecheng_textView)).getCurrentTextColor());
			for (int b : buttons) {
				int c = ((TextView) view(b)).getCurrentTextColor();
				// Only the selected sort button is drawn in white or bgWhite. The check is true ==
				// true for that button and false == false for every other.
				assertEquals(b == buttons[i], c == color(R.color.white) || c == color(R.color.bgWhite));
			}
		}
	}

	@Test
	public void courseTabOrdersPagesAndOpensCourses() throws Exception {
		start();
		// rb_tab2 switches to the course tab, whose list and scroll view the rest of this test
		// uses.
		view(R.id.rb_tab2).performClick();
		PullToRefreshScrollView scroll = view(R.id.pull_refresh_scrollview);
		AdapterView<?> list = view(R.id.allCourse_List);
		waitRows(list, 10);
		// A pull-down followed by a pull-up leaves the first two pages loaded, 20 rows.
		pull(scroll, true);
		pull(scroll, false);
		waitRows(list, 20);
		view(R.id.btntime).performClick();
		// Checked without waiting, so the sort tap must clear the list synchronously, before its
		// page arrives.
		assertEquals(0, list.getCount()); // the emptied list is shown while the page loads
		waitFor(() -> list.getAdapter().getCount() == 10 && "注册会计师会计".equals(row(list, 0)));
		assertEquals(color(R.color.bgWhite), ((TextView) view(R.id.btntime)).getCurrentTextColor());
		assertEquals(color(R.color.viewColor3), ((TextView) view(R.id.allcoursebtn)).getCurrentTextColor());
		view(R.id.mianfei).performClick();
		// The free list has six rows, one short page, so the pull-up that follows can only end
		// with the end toast.
		waitRows(list, 6);
		pull(scroll, false);
		waitFor(() -> "已经是最后一页".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(6, list.getAdapter().getCount());
		view(R.id.btnnewest).performClick();
		// The second row's title is what shows the newest-first order has taken effect.
		waitFor(() -> list.getAdapter().getCount() == 10 && "成人高考高等数学".equals(row(list, 1)));
		tap(list, 1);
		assertEquals(24, openedCourse());
	}

	@Test
	public void courseTabSubjectPanelFoldsAndListsTheTappedSubject() throws Exception {
		start();
		View panel = view(R.id.griviewDatat);
		AdapterView<?> subjects = view(R.id.subgriview), list = view(R.id.allCourse_List);
		// The four subjects of the panel's grid and the ten-row default list load independently.
		waitRows(subjects, 4);
		waitRows(list, 10);
		// subgriviewnea folds the panel and unfolds it again on alternate clicks.
		view(R.id.subgriviewnea).performClick();
		assertEquals(View.GONE, panel.getVisibility());
		view(R.id.subgriviewnea).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		tap(subjects, 1);
		// Subject 1 has nine courses, fewer than a page, so the later pull-up ends at once with
		// the count still nine. Row 8, the last, opens course 15.
		waitFor(() -> list.getAdapter().getCount() == 9 && "证券市场基础知识".equals(row(list, 4)));
		// Freshly drawn cells show the chosen subject in bgWhite and the others in viewColor3, so
		// the highlight is kept in the adapter, not only on the tapped view.
		TextView chosen = (TextView) subjects.getAdapter().getView(1, null, subjects).findViewById(R.id.allitem);
		TextView other = (TextView) subjects.getAdapter().getView(0, null, subjects).findViewById(R.id.allitem);
		assertEquals("从业资格", chosen.getText().toString());
		assertEquals(color(R.color.bgWhite), chosen.getCurrentTextColor());
		assertEquals(color(R.color.viewColor3), other.getCurrentTextColor());
		PullToRefreshScrollView scroll = view(R.id.pull_refresh_scrollview);
		pull(scroll, true);
		pull(scroll, false);
		waitFor(() -> "已经是最后一页".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(9, list.getAdapter().getCount());
		tap(list, 8);
		assertEquals(15, openedCourse());
		CourseServer.stop(); // no course page loaded: a subject tap still lists it
		// A screen built while the server is down has no subjects. Once the server is back, a
		// pull-down loads them, and a subject tap then lists its nine courses.
		start();
		settle();
		CourseServer.start();
		pull(view(R.id.pull_refresh_scrollview), true);
		AdapterView<?> subs = view(R.id.subgriview), courses = view(R.id.allCourse_List);
		waitRows(subs, 4);
		tap(subs, 1);
		waitRows(courses, 9);
	}

	@Test
	public void courseTabSearchBoxListsMatchesAndRefusesAnEmptyBox() throws Exception {
		start();
		final AdapterView<?> list = view(R.id.allCourse_List);
		TextView box = view(R.id.seachtwo);
		waitRows(list, 10);
		// An empty box is refused with a toast as soon as the search action is fired.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("请输入内容！！", ShadowToast.getTextOfLatestToast());
		box.setText("证券");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitRows(list, 3);
		assertEquals("证券市场基础知识", row(list, 0));
		// The box is emptied after each accepted search.
		assertEquals("", box.getText().toString());
		tap(list, 1);
		assertEquals(12, openedCourse());
		box.setText("会计");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitRows(list, 10);
		assertEquals("王立新 李晓梅 ", cell(list, 3, R.id.Theacher_Name));
		assertEquals("会计从业资格 初级会计职称 ", cell(list, 3, R.id.Course_fenlei));
		PullToRefreshScrollView scroll = view(R.id.pull_refresh_scrollview);
		pull(scroll, true);
		pull(scroll, false); // the search's page 2, below its page 1
		// The search term carries over into paging: its page 2 adds one row, 10 to 11, and the
		// cells of page 1 stay as they were.
		waitRows(list, 11);
		assertEquals("王立新 李晓梅 ", cell(list, 3, R.id.Theacher_Name));
		assertEquals("自考基础会计学", row(list, 10));
		tap(list, 3);
		assertEquals(4, openedCourse());
		box.setText("没有这门课");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// A search with no match ends in a toast rather than rows.
		waitFor(() -> "该课程无更多内容！！".equals(ShadowToast.getTextOfLatestToast()));
		CourseServer.stop(); // a server that takes the connection and never answers
		// The niceloo.host property holds host:port, and the socket binds that port once the stub
		// has released it. It never calls accept(), but connections still complete through the
		// listen backlog, so the search request hangs until the app's timeout fires.
		// Try-with-resources frees the port afterwards.
		try (ServerSocket silent = new ServerSocket(Integer.parseInt(System.getProperty("niceloo.host").split(":")[1]))) {
			box.setText("会计");
			box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
			waitFor(() -> "网络连接超时！".equals(ShadowToast.getTextOfLatestToast()));
		}
	}

	@Test
	public void tabButtonsAndSwipesSwitchPagesWithTheirLabelColour() throws Exception {
		start();
		ViewPager pager = view(R.id.viewpage);
		// buttons and labels are indexed by pager page, which is why rb_tab6 comes before rb_tab4.
		int[] buttons = { R.id.rb_tab1, R.id.rb_tab2, R.id.rb_tab3, R.id.rb_tab6, R.id.rb_tab4, R.id.rb_tab7 };
		int[] labels = { R.id.shouye_textView, R.id.kecheng_textView, R.id.zixun_textView,
				R.id.download_textView, R.id.kaoshi_textView, R.id.my_textView };
		login(1);
		// Pages are visited out of order, so each switch leaves a different previous page behind.
		for (int page : new int[] { 2, 5, 1, 3, 4, 0 }) {
			view(buttons[page]).performClick();
			checkPage(pager, labels, page);
		}
		for (int page : new int[] { 1, 2, 3, 4, 5, 4, 0 }) {
			// The second round moves the pager directly, as a swipe would, including a step back
			// and ending on the home page.
			pager.setCurrentItem(page, true);
			checkPage(pager, labels, page);
		}
	}

	private void checkPage(ViewPager pager, int[] labels, int page) {
		// Only the current page's label uses tabs_color; the other five must all be
		// color_textcolor.
		assertEquals(page, pager.getCurrentItem());
		for (int i = 0; i < 6; i++) {
			int c = ((TextView) view(labels[i])).getCurrentTextColor();
			assertEquals(color(i == page ? R.color.tabs_color : R.color.color_textcolor), c);
		}
	}
}
