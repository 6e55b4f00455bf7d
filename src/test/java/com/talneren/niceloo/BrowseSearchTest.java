/*
 * Robolectric tests for the search screen and the news tab, using BrowseTest's list helpers and
 * AppTest's looper pumping. Each screen is built from the intent that its predecessor started, and
 * the checks read toasts, adapters, intents and view texts.
 */
package com.talneren.niceloo;

import static com.talneren.niceloo.BrowseTest.cell;
import static com.talneren.niceloo.BrowseTest.row;
import static com.talneren.niceloo.BrowseTest.tap;
import static com.talneren.niceloo.BrowseTest.waitRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.talneren.stub.CourseServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The search screens and the news tab, from the launcher against the stub server. */
public class BrowseSearchTest extends AppTest {

	/** Clicks the view of the screen and builds the screen it started, which must be cls. */
	private static <T extends Activity> T open(Activity from, int id, Class<T> cls) {
		from.findViewById(id).performClick();
		return next(from, cls);
	}

	/**
	 * The next intent started by from must target cls, and the activity is then built and set up
	 * with that intent.
	 */
	private static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void search(TextView box, String text) {
		// Setting the text and then firing the IME search action reproduces pressing search on the
		// keyboard, which runs the screen's editor-action listener.
		box.setText(text);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	private static void waitToast(final String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void searchScreenKeepsHistorySearchesItAgainAndOpensACourse() throws Exception {
		Activity_Tabs tabs = Robolectric.buildActivity(Activity_Tabs.class).setup().get();
		Activity_Search s = open(tabs, R.id.image_shousuo, Activity_Search.class);
		TextView box = (TextView) s.findViewById(R.id.searchedittext);
		final AdapterView<?> results = (AdapterView<?>) s.findViewById(R.id.searchList);
		// An empty query is rejected on the device, so its toast is there without any waiting.
		search(box, "");
		assertEquals("请输入内容！！", ShadowToast.getTextOfLatestToast());
		// A hit hides the history and fills the results; the miss below shows its toast, brings
		// history back and leaves the results without an adapter.
		search(box, "税法");
		waitRows(results, 2);
		assertEquals("注册会计师税法", row(results, 0));
		assertEquals(View.GONE, s.findViewById(R.id.search_histry).getVisibility());
		search(box, "无此课程");
		waitToast("该课程无更多内容！！");
		assertEquals(View.VISIBLE, s.findViewById(R.id.search_histry).getVisibility());
		assertNull(results.getAdapter());
		// a new search screen shows both searches as history; a tap searches again
		s = open(tabs, R.id.image_lishi, Activity_Search.class);
		AdapterView<?> history = (AdapterView<?>) s.findViewById(R.id.search_histry);
		// History holds both queries, the older one at position 1. Tapping it runs that search
		// again, and tapping results row 1 starts the player for course 20 and finishes the search
		// screen.
		assertEquals(2, history.getAdapter().getCount());
		assertEquals("税法", ((TextView) history.getAdapter().getView(1, null, history).findViewById(R.id.allitem)).getText().toString());
		AdapterView<?> again = (AdapterView<?>) s.findViewById(R.id.searchList);
		tap(history, 1);
		waitRows(again, 2);
		tap(again, 1);
		Intent player = shadowOf(s).getNextStartedActivity();
		assertEquals(CopyOfActivity_PlayVideo.class.getName(), player.getComponent().getClassName());
		assertEquals(20, player.getIntExtra("courseId", -1));
		assertTrue(s.isFinishing());
		s = open(tabs, R.id.image_lishi, Activity_Search.class);
		// The delete icon empties history at once, and a later search screen still finds it empty,
		// so the clearing is stored.
		s.findViewById(R.id.delete_Image).performClick();
		history = (AdapterView<?>) s.findViewById(R.id.search_histry);
		assertEquals(0, history.getAdapter().getCount());
		s = open(tabs, R.id.image_lishi, Activity_Search.class);
		assertEquals(0, ((AdapterView<?>) s.findViewById(R.id.search_histry)).getAdapter().getCount());
		box = (TextView) s.findViewById(R.id.searchedittext);
		AdapterView<?> found = (AdapterView<?>) s.findViewById(R.id.searchList);
		search(box, "冲刺");
		waitRows(found, 1);
		// The teacher and category cells join their names with a space after each one, including
		// the last.
		assertEquals("王立新 李晓梅 ", cell(found, 0, R.id.Theacher_Name));
		assertEquals("会计从业资格 初级会计职称 ", cell(found, 0, R.id.Course_fenlei));
		// With the server stopped the search times out: the timeout toast shows and the progress
		// dialog is closed.
		CourseServer.stop();
		search(box, "会计");
		waitToast("网络连接超时！");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void newsTabListsArticlesAndDetailsWalkToTheNeighbours() throws Exception {
		Activity_Tabs tabs = Robolectric.buildActivity(Activity_Tabs.class).setup().get();
		// The news tab loads eight articles; a pull-up then reports the last page and keeps the
		// eight rows.
		tabs.findViewById(R.id.rb_tab3).performClick();
		final AdapterView<?> list = (AdapterView<?>) tabs.findViewById(R.id.news_listView);
		waitFor(() -> list.getAdapter().getCount() == 8);
		pull(tabs.findViewById(R.id.news_scrollView), false);
		waitToast("已经是最后一页");
		assertEquals(8, list.getAdapter().getCount());
		// Opening the first row shows the article's fields and loads its HTML body through
		// loadDataWithBaseURL.
		tap(list, 0);
		final Activity_Details d = next(tabs, Activity_Details.class);
		waitFor(() -> text(d, R.id.title).equals("暑期课程优惠活动"));
		assertEquals("2015-06-20 09:00:00", text(d, R.id.Time_textView));
		assertEquals("网校", text(d, R.id.Laiyuan_textView));
		assertEquals("精品课程限时优惠", text(d, R.id.WebView_zixun));
		assertEquals("<p>暑期精品课程限时优惠,详情见课程页面。</p>",
				shadowOf((WebView) d.findViewById(R.id.zixun_content)).getLastLoadDataWithBaseURL().data);
		// From this article the up button has no neighbour and only shows a toast; down walks to
		// the next article and up walks back again.
		d.findViewById(R.id.uponelinea).performClick();
		assertEquals("无更多资讯", ShadowToast.getTextOfLatestToast());
		d.findViewById(R.id.downonelinea).performClick();
		waitFor(() -> text(d, R.id.title).equals("银行从业资格考试经验分享"));
		d.findViewById(R.id.uponelinea).performClick();
		waitFor(() -> text(d, R.id.title).equals("暑期课程优惠活动"));
		// the oldest article, an unknown one, and no network
		final Activity_Details first = Robolectric.buildActivity(Activity_Details.class,
				new Intent(RuntimeEnvironment.getApplication(), Activity_Details.class).putExtra("id", 1)).setup().get();
		// Article id 1, opened directly through the intent extra, has no neighbour below it.
		waitFor(() -> text(first, R.id.title).equals("会计从业资格考试报名通知"));
		first.findViewById(R.id.downonelinea).performClick();
		assertEquals("这已经是最后一篇了", ShadowToast.getTextOfLatestToast());
		Activity_Details missing = Robolectric.buildActivity(Activity_Details.class,
				new Intent(RuntimeEnvironment.getApplication(), Activity_Details.class).putExtra("id", 99)).setup().get();
		// An unknown id shows the not-found toast, and both walk buttons must then do nothing
		// without throwing.
		waitToast("资讯不存在");
		missing.findViewById(R.id.uponelinea).performClick(); // no article: nothing to walk to
		missing.findViewById(R.id.downonelinea).performClick();
		// With no active network, the details screen shows its toast during setup, so the
		// assertion needs no waiting.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Robolectric.buildActivity(Activity_Details.class,
				new Intent(RuntimeEnvironment.getApplication(), Activity_Details.class).putExtra("id", 2)).setup();
		assertEquals("网络不可用,请检测网络设置！", ShadowToast.getTextOfLatestToast());
	}
}
