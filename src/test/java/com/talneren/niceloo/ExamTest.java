/*
 * Tests the exam tab's record screens (error records, practice history, collected questions and
 * notes) and the question screens they open, under Robolectric against the stub server.
 * fromExamTab() builds the tab screen once per test, logged in as the demo user, and opens a
 * record screen by clicking its row. start() then builds whichever screen the last Intent named
 * and keeps its controller in the static shown so that rotate() can recreate it. Both wait through
 * loaded() for the loading dialog to close. Tests change server data first with post() and stop
 * and restart CourseServer to reach failure paths. The last tests host question fragments and the
 * answer-change screen alone, fed JSON from options(), to check that recycled rows keep their
 * labels and marks.
 */
package com.talneren.niceloo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talneren.entivity.Entity_Exam;
import com.talneren.entivity.QstMiddleEntity;
import com.talneren.entivity.QuestionsEntivity;
import com.talneren.entivity.SingleEntity;
import com.talneren.fragment.Exam_Fragment;
import com.talneren.fragment.Fragment_MoreSelection;
import com.talneren.fragment.Fragment_SingleSelection;
import com.talneren.stub.CourseServer;
import com.talneren.util.Address;
import com.talneren.util.StaticUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

public class ExamTest extends AppTest {
	/**
	 * Built by the first fromExamTab() call of a test. JUnit makes a new instance for every test,
	 * so each test starts with null.
	 */
	private Activity_Tabs tabs;

	/** Logged in as the demo user, taps a row of the exam tab and opens the screen it starts. */
	private <T extends Activity> T fromExamTab(int row, Class<T> cls) throws Exception {
		// The login and the tab screen happen only once per test; later calls reuse the same
		// screen, even after another login.
		if (tabs == null) {
			login(1);
			tabs = Robolectric.buildActivity(Activity_Tabs.class).setup().get();
			// rb_tab4 selects the exam page, whose record rows are clicked below.
			tabs.findViewById(R.id.rb_tab4).performClick();
		}
		tabs.findViewById(row).performClick();
		return start(tabs, cls);
	}

	/**
	 * Static, so it outlives a test; start() always sets it before rotate() reads it.
	 */
	private static ActivityController<? extends Activity> shown;

	/** Builds the Activity that from started last, checking its class, and lets it load. */
	private static <T extends Activity> T start(Activity from, Class<T> cls) throws Exception {
		// Consumes the next started Intent. The class check fails if the tap started a different
		// screen, and getComponent throws if it started none.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		shown = Robolectric.buildActivity(cls, i).setup();
		loaded();
		return cls.cast(shown.get());
	}

	/** The system rebuilds a, the screen start() built last (a rotation): saves its state, destroys it, creates it anew. */
	private static <T extends Activity> T rotate(T a) throws Exception {
		// Only the screen built last by start() can be recreated, because its controller is the
		// only handle kept.
		assertEquals(a, shown.get());
		// recreate() saves the instance state, destroys the Activity and builds a new one from
		// that state, so the returned object is not a.
		shown.recreate();
		loaded();
		return (T) shown.get();
	}

	/** n options A, B, ... as JSON, every other one HTML. */
	private static String options(int n) {
		StringBuilder o = new StringBuilder();
		// Letters run up from 'A'. A letter with an even char code gets an HTML img and an odd one
		// plain text, so A is text and B is HTML. Each option is written with a leading comma and
		// substring(1) drops the first one, so n = 2 gives [{A, text},{B, img}].
		for (char c = 'A'; c < 'A' + n; c++) o.append(",{optOrder:'" + c + "',optContent:'" + (c % 2 == 0 ? "<img src=\"http://h/" + c + ".png\">" : "选项" + c) + "'}");
		return "[" + o.substring(1) + "]";
	}

	/** Scrolls the list by dy ten times. */
	private static void scroll(ListView l, int dy) {
		// Ten steps of dy pixels, 3000 in all for dy 300, which is enough to reach either end of
		// the lists tested here.
		for (int k = 0; k < 10; k++) l.scrollListBy(dy);
	}

	/** The order label of each shown row, checked against its position. */
	private static void labelsFit(ListView l, int box) {
		for (int i = 0; i < l.getChildCount(); i++) {
			// Row i on screen must show the letter 'A' + first visible position + i. For example,
			// with first visible position 6, child 2 shows 'I'. A recycled row that kept its old
			// label fails here.
			assertEquals(String.valueOf((char) ('A' + l.getFirstVisiblePosition() + i)), ((TextView) l.getChildAt(i).findViewById(box)).getText().toString());
		}
	}

	/** The fragment on a screen of its own. */
	private static View host(Fragment f) throws Exception {
		// A bare FragmentActivity gives the fragment a screen with nothing else in it. settle()
		// runs the commit so that getView() is no longer null.
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		settle();
		return f.getView();
	}

	/** Waits until the screen's loading dialog is gone (the server answered), then lays it out. */
	private static void loaded() throws Exception {
		// A screen that never showed a dialog passes at once; one whose dialog is still showing
		// keeps waitFor polling.
		waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
		settle();
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.error_lianXi_listView);
	}

	private static String row(ListView l, int pos) {
		// Reads laid-out children, so pos counts from the first visible row and must be on screen,
		// unlike the adapter rows BrowseTest reads.
		return ((TextView) l.getChildAt(pos).findViewById(R.id.title_textView)).getText().toString();
	}

	private static void tap(ListView l, int pos) {
		// The clicked view is the on-screen child, and the position doubles as the id.
		l.performItemClick(l.getChildAt(pos), pos, pos);
	}

	private static int bg(View v) {
		// The resource id the background drawable was created from, compared against R.drawable
		// ids.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	/** A pull on the screen's list (AppTest.pull), then waits for its load. */
	private static void pull(Activity a, boolean down) throws Exception {
		// down = true pulls down to reload and false pulls up for the next page, as in BrowseTest.
		pull(a.findViewById(R.id.pullToRefreshScrollView), down);
		loaded();
	}

	/** Posts a form to the server and answers its body. */
	private static String post(String url, String... kv) throws Exception {
		StringBuilder form = new StringBuilder();
		// Keys are written as given and values URL-encoded as UTF-8. Every pair ends with '&', the
		// last one included. An odd number of arguments throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < kv.length; i += 2) form.append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8")).append('&');
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// setDoOutput makes the request a POST; with no pairs an empty body is still sent.
		c.setDoOutput(true);
		c.getOutputStream().write(form.toString().getBytes("UTF-8"));
		try (InputStream in = c.getInputStream()) {
			// With the \A delimiter, next() returns the whole body; an empty body throws
			// NoSuchElementException.
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}

	private static void noNetwork() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clears the active network so that screens built afterwards find none.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	@Test
	public void examTabOpensEachRecordScreenUnderItsName() throws Exception {
		// rows, names, first and counts line up by index: record row, title string, first row's
		// title and row count.
		int[] rows = { R.id.exam_error_jilu, R.id.exam_lianxi_lishi, R.id.exam_xiti_collect, R.id.exam_xiti_biji };
		int[] names = { R.string.name_error_jilu, R.string.name_lianxi_lishi, R.string.name_xiti_collect, R.string.name_xiti_biji };
		String[] first = { "下列各项中,可以作为原始凭证的有( )。", "财经法规专项练习", "会计职业道德的内容包括( )。", "会计职业道德的内容包括( )。" };
		int[] counts = { 7, 3, 3, 2 };
		for (int i = 0; i < 4; i++) {
			// Only the error-record row opens Activity_Error_JiLu; history, collection and notes
			// all share Activity_LianXi_LiShi.
			Class<? extends Activity> cls = i == 0 ? Activity_Error_JiLu.class : Activity_LianXi_LiShi.class;
			Activity a = fromExamTab(rows[i], cls);
			String name = a.getString(names[i]);
			// The title comes from the Intent's name extra, which must equal the string resource.
			assertEquals(name, a.getIntent().getStringExtra("name"));
			assertEquals(name, ((TextView) a.findViewById(R.id.title_name)).getText().toString());
			assertEquals(counts[i], list(a).getAdapter().getCount());
			assertEquals(first[i], row(list(a), 0));
			pull(a, true);
			// Once the pull-down has finished, no pull-down hint text stays on screen.
			assertFalse(texts(a).contains("下拉刷新..."));
		}
	}

	@Test
	public void errorRecordsOpenAQuestionAndDeleteCheckedOrAll() throws Exception {
		Activity_Error_JiLu a = fromExamTab(R.id.exam_error_jilu, Activity_Error_JiLu.class);
		ListView l = list(a);
		// Outside edit mode a tap opens the analysis for that error, with its question id and flag
		// a.
		tap(l, 0);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Activity_Error_Data_fenx.class.getName(), i.getComponent().getClassName());
		assertEquals("12", i.getStringExtra("qstId"));
		assertEquals("a", i.getStringExtra("flag"));

		TextView edit = (TextView) a.findViewById(R.id.error_bianji_textView);
		edit.performClick();
		loaded();
		assertEquals("取消", edit.getText().toString());
		assertEquals(View.VISIBLE, a.findViewById(R.id.error_bottom_layout).getVisibility());
		// In edit mode, taps toggle a check instead of opening anything. Row 0 is tapped once and
		// row 1 three times, so both end up checked, while row 2, never tapped, stays unchecked.
		tap(l, 0);
		tap(l, 1);
		tap(l, 1);
		tap(l, 1);
		View mark = l.getChildAt(2).findViewById(R.id.error_lianxi_checkBox);
		assertEquals(View.VISIBLE, mark.getVisibility());
		assertEquals(R.drawable.checkno, bg(mark));
		assertEquals(R.drawable.check, bg(l.getChildAt(1).findViewById(R.id.error_lianxi_checkBox)));
		// The delete button shows its active drawable once something is checked.
		assertEquals(R.drawable.delete, bg(a.findViewById(R.id.error_delete_button)));
		assertNull(shadowOf(a).getNextStartedActivity());

		a.findViewById(R.id.error_delete_button).performClick();
		loaded();
		assertEquals("删除数据成功!", ShadowToast.getTextOfLatestToast());
		// Deleting the two checked rows leaves 7 − 2 = 5 rows, with a different first row.
		assertEquals(5, l.getAdapter().getCount());
		assertEquals("会计主体一定是法律主体。", row(l, 0));

		a.findViewById(R.id.error_clear_button).performClick();
		loaded();
		assertEquals("没有错题记录", ShadowToast.getTextOfLatestToast());
		assertEquals(0, l.getAdapter().getCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.null_layout).getVisibility());
		assertEquals("编辑", edit.getText().toString());
		// A fresh query to the server returns no question list, so the records are gone on the
		// server too.
		assertFalse(post(Address.getError_jiLu_Url(1, 203, 1)).contains("queryQuestionList"));
	}

	@Test
	public void errorRecordsPageByPullAndReportEndAndFailures() throws Exception {
		// the mock exam handed in blank: all its 12 questions are error records
		assertTrue(post(Address.SUBMIT_EXAM_URL, "userId", "1", "subId", "203", "id", "2", "answers", "{}").contains("\"qstNum\":12,\"rightNum\":0"));
		Activity_Error_JiLu a = fromExamTab(R.id.exam_error_jilu, Activity_Error_JiLu.class);
		// Twelve records page as 10, then 2.
		assertEquals(10, list(a).getAdapter().getCount());
		// a pull-up the server fails ends, and the next one asks for the same page
		CourseServer.stop();
		pull(a, false);
		assertEquals("获取数据失败", ShadowToast.getTextOfLatestToast());
		assertFalse(texts(a).contains("上拉刷新..."));
		// The blank hand-in is posted again after the restart, before the pull-ups that expect 12
		// rows.
		CourseServer.start();
		post(Address.SUBMIT_EXAM_URL, "userId", "1", "subId", "203", "id", "2", "answers", "{}");
		// The failed pull-up did not advance the page, so this one fetches page 2: 10 + 2 = 12.
		pull(a, false);
		assertEquals(12, list(a).getAdapter().getCount());
		pull(a, false);
		assertEquals("无更多数据...", ShadowToast.getTextOfLatestToast());
		assertEquals(12, list(a).getAdapter().getCount());
		// A pull-down goes back to page 1, ten rows.
		pull(a, true);
		assertEquals(10, list(a).getAdapter().getCount());

		CourseServer.stop();
		// Clear is reached through edit mode; with the server down it only shows a failure toast.
		a.findViewById(R.id.error_bianji_textView).performClick();
		a.findViewById(R.id.error_clear_button).performClick();
		loaded();
		assertEquals("清空数据失败", ShadowToast.getTextOfLatestToast());
		noNetwork();
		// A new screen built from the same Intent with no network shows its toast during setup.
		Robolectric.buildActivity(Activity_Error_JiLu.class, a.getIntent()).setup();
		assertEquals("网络不可用", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void historyRowsOpenByTypeAndUncollectingReloadsTheCollection() throws Exception {
		Activity_LianXi_LiShi h = fromExamTab(R.id.exam_lianxi_lishi, Activity_LianXi_LiShi.class);
		// History rows open by type: row 0 opens the special exercise with its id and subject 203,
		// and row 1 the read-only paper analysis.
		tap(list(h), 0);
		Intent i = shadowOf(h).getNextStartedActivity();
		assertEquals(CopyOfActivity_ZhuanXiang.class.getName(), i.getComponent().getClassName());
		assertEquals("3", i.getStringExtra("id"));
		assertEquals(203, i.getIntExtra("subId", 0));
		tap(list(h), 1);
		i = shadowOf(h).getNextStartedActivity();
		assertEquals(Activity_LookParser.class.getName(), i.getComponent().getClassName());
		assertEquals("2", i.getStringExtra("id"));

		tabs.findViewById(R.id.exam_xiti_collect).performClick();
		// Built through its own controller rather than start(), so the test can cycle it through
		// stop and restart below.
		ActivityController<Activity_LianXi_LiShi> c = Robolectric.buildActivity(Activity_LianXi_LiShi.class,
				shadowOf(tabs).getNextStartedActivity()).setup();
		loaded();
		tap(list(c.get()), 0);
		Activity_Error_Data_fenx f = start(c.get(), Activity_Error_Data_fenx.class);
		// Opened from the collection, the analysis gets flag b, and its collect button uncollects.
		assertEquals("b", f.getIntent().getStringExtra("flag"));
		TextView collect = (TextView) f.findViewById(R.id.fenx_collect);
		assertEquals("取消收藏", collect.getText().toString());
		collect.performClick();
		loaded();
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
		assertTrue(f.isFinishing());
		// Leaving and coming back reloads the collection, which now has 2 rows instead of 3.
		c.pause().stop().restart().start().resume();
		loaded();
		assertEquals(2, list(c.get()).getAdapter().getCount());
		assertEquals("下列各项中,属于流动资产的有( )。", row(list(c.get()), 0));
		// a return whose reload fails leaves no rows of the emptied list
		CourseServer.stop();
		// With the server down, coming back still empties the list, and no laid-out rows remain.
		c.pause().stop().restart().start().resume();
		loaded();
		assertEquals("获取数据失败", ShadowToast.getTextOfLatestToast());
		assertEquals(0, list(c.get()).getChildCount());
	}

	@Test
	public void recordListsShowEmptyStatesAndPageEnd() throws Exception {
		// Eight hand-ins of exercise 1 plus the three existing history rows make 11, so page 1
		// shows 10.
		for (int n = 0; n < 8; n++) post(Address.SUBMIT_EXAM_URL, "userId", "1", "subId", "203", "id", "1", "answers", "{}");
		Activity_LianXi_LiShi h = fromExamTab(R.id.exam_lianxi_lishi, Activity_LianXi_LiShi.class);
		assertEquals(10, list(h).getAdapter().getCount());
		CourseServer.stop();
		pull(h, false);
		assertEquals("获取数据失败", ShadowToast.getTextOfLatestToast());
		CourseServer.start();
		// Posted again after the restart so that the history again holds 11 rows before the
		// pull-up.
		for (int n = 0; n < 8; n++) post(Address.SUBMIT_EXAM_URL, "userId", "1", "subId", "203", "id", "1", "answers", "{}");
		pull(h, false);
		// The failed pull-up did not use up page 2, so this one brings the eleventh row.
		assertEquals(11, list(h).getAdapter().getCount());
		assertEquals("会计基础专项练习", row(list(h), 10));
		pull(h, false);
		assertEquals("无更多数据...", ShadowToast.getTextOfLatestToast());
		// a pull-down answered with a body the screen cannot read closes the dialog
		try (AutoCloseable odd = answer("200 OK", "{}")) {
			pull(h, true);
		}
		assertEquals("数据加载异常,请稍后再试！", ShadowToast.getTextOfLatestToast());

		// a new user has no records of any kind
		post(Address.ZHUCE_URL, "mobile", "13900000000", "email", "new@niceloo.com", "userPassword", "123456", "confirmPwd", "123456", "nickname", "new");
		// Switches to user 2 while the tab screen built earlier in this test is reused; the record
		// screens opened next load that user's empty records.
		login(2);
		for (int row : new int[] { R.id.exam_lianxi_lishi, R.id.exam_xiti_collect, R.id.exam_xiti_biji }) {
			Activity a = fromExamTab(row, Activity_LianXi_LiShi.class);
			assertEquals(View.VISIBLE, a.findViewById(R.id.null_layout).getVisibility());
			assertEquals("暂无相关记录", ((TextView) a.findViewById(R.id.list_null_text)).getText().toString());
			assertEquals(0, list(a).getChildCount());
		}
		assertEquals("你还没有收藏习题呢", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void questionAnalysisShowsTheKeyAndPutsAnErrorInTheCollection() throws Exception {
		Activity_Error_JiLu e = fromExamTab(R.id.exam_error_jilu, Activity_Error_JiLu.class);
		tap(list(e), 1);
		// The analysis is rotated before any check, so everything below must survive recreation.
		Activity_Error_Data_fenx f = rotate(start(e, Activity_Error_Data_fenx.class));
		List<String> t = texts(f);
		assertTrue(t.toString(), t.containsAll(Arrays.asList("(单选题)", "会计人员对不真实、不合法的原始凭证,应当( )。", "A", "不予受理", "D", "无权自行处理")));
		ListView options = (ListView) f.findViewById(R.id.listViewti);
		// The key, A, is marked with the single-choice yes drawable and B with the no drawable.
		assertEquals(R.drawable.yes_singleselection, bg(options.getChildAt(0).findViewById(R.id.current_text)));
		assertEquals(R.drawable.no_singleselection, bg(options.getChildAt(1).findViewById(R.id.current_text)));

		TextView collect = (TextView) f.findViewById(R.id.fenx_collect);
		assertEquals("收藏本题", collect.getText().toString());
		// The first collect succeeds. A second is refused as already collected and leaves the
		// screen open.
		collect.performClick();
		loaded();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		collect.performClick();
		loaded();
		assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
		assertFalse(f.isFinishing());
		Activity c = fromExamTab(R.id.exam_xiti_collect, Activity_LianXi_LiShi.class);
		// The newly collected question joins the three earlier ones, making 4 rows, and is listed
		// first.
		assertEquals(4, list(c).getAdapter().getCount());
		assertEquals("会计人员对不真实、不合法的原始凭证,应当( )。", row(list(c), 0));
	}

	@Test
	public void paperAnalysisPagesEveryQuestionWithItsLabelAndKey() throws Exception {
		Activity_LianXi_LiShi h = fromExamTab(R.id.exam_lianxi_lishi, Activity_LianXi_LiShi.class);
		tap(list(h), 1);
		Activity_LookParser p = start(h, Activity_LookParser.class);
		ViewPager pager = (ViewPager) p.findViewById(R.id.look_pager);
		assertEquals(12, pager.getAdapter().getCount());
		List<String> labels = new ArrayList<String>();
		List<Integer> marks = new ArrayList<Integer>();
		// Each of the 12 pages is visited directly, and loaded() lets its fragment lay out before
		// page() looks for it.
		for (int i = 0; i < 12; i++) {
			pager.setCurrentItem(i, false);
			loaded();
			View page = page(pager);
			labels.add(((TextView) page.findViewById(R.id.text_type_colorti)).getText().toString());
			ListView options = (ListView) page.findViewById(R.id.listViewti);
			int m = 0;
			for (int o = 0; o < options.getChildCount(); o++) {
				int b = bg(options.getChildAt(o).findViewById(R.id.current_text));
				// Marks are built into a bitmask by option index, 1 << o, so A = 1, B = 2 and C =
				// 4; a key of A and C gives 5 and ABC gives 7. The single-choice and
				// multiple-choice marked drawables both count.
				if (b == R.drawable.yes_singleselection || b == R.drawable.duo_chekd) m |= 1 << o;
			}
			marks.add(m);
		}
		String s = "(单选题)", d = "(多选题)", j = "(判断题)";
		assertEquals(Arrays.asList(s, s, s, s, d, d, j, j, s, d, j, "(不定项题)"), labels);
		// A=1, B=2, C=4: keys A C A A ABC ABC B A A ABC A AB
		assertEquals(Arrays.asList(1, 4, 1, 1, 7, 7, 2, 1, 1, 7, 1, 3), marks);
		pager.setCurrentItem(4, false);
		loaded();
		List<String> q = texts(page(pager));
		// After rotation the pager keeps item 4, and the page shows the same texts as before.
		pager = (ViewPager) rotate(p).findViewById(R.id.look_pager);
		assertEquals(4, pager.getCurrentItem());
		assertEquals(q, texts(page(pager)));
	}

	private static View page(ViewPager p) {
		// The current page is the child laid out at currentItem × width. For example, item 4 of a
		// 480-pixel pager sits at left 1920. Returns null if that page has no view.
		for (int i = 0; i < p.getChildCount(); i++) {
			if (p.getChildAt(i).getLeft() == p.getCurrentItem() * p.getWidth()) return p.getChildAt(i);
		}
		return null;
	}

	@Test
	public void specialExerciseTakenAgainIsGradedIntoANewRecordAndErrors() throws Exception {
		Activity_LianXi_LiShi h = fromExamTab(R.id.exam_lianxi_lishi, Activity_LianXi_LiShi.class);
		tap(list(h), 0);
		CopyOfActivity_ZhuanXiang z = start(h, CopyOfActivity_ZhuanXiang.class);
		ViewPager pager = (ViewPager) z.findViewById(R.id.zhuanxiang_pager);
		// Before any answer, StaticUtils holds empty answers: two each in the single and multiple
		// lists and four in the overall list.
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(Arrays.asList("", ""), StaticUtils.getDanList());
		assertEquals(Arrays.asList("", ""), StaticUtils.getDuoList());
		assertEquals(Arrays.asList("", "", "", ""), StaticUtils.getZongList());

		// question 9 (single): A, the broadcast turns to question 10 (multiple): A, B, C
		ListView options = (ListView) page(pager).findViewById(R.id.exma_option);
		assertTrue(texts(page(pager)).contains("第1题：会计人员对不真实、不合法的原始凭证,应当( )。"));
		// Choosing an option on a single-choice page moves the pager on by itself.
		options.performItemClick(options.getChildAt(0), 0, 0);
		loaded();
		assertEquals(1, pager.getCurrentItem());
		options = (ListView) page(pager).findViewById(R.id.exma_option);
		// Multiple choice takes a click on each row, and the picks are kept as a comma-joined
		// answer.
		for (int o = 0; o < 3; o++) options.getChildAt(o).performClick();
		assertEquals(Arrays.asList("A", ""), StaticUtils.getDanList());
		assertEquals(Arrays.asList("A,B,C", ""), StaticUtils.getDuoList());

		// the answer card changes question 11 (true/false) to B
		z.findViewById(R.id.zhuanxiang_card).performClick();
		ListView card = (ListView) z.findViewById(R.id.zhuanxiang_card_list);
		loaded();
		assertEquals("第3题：未答", ((TextView) card.getChildAt(2)).getText().toString());
		// Card item 2 is the third question; tapping it opens Activity_Alter_Exam to change the
		// answer.
		card.performItemClick(card.getChildAt(2), 2, 2);
		Activity_Alter_Exam alter = start(z, Activity_Alter_Exam.class);
		ListView rows = (ListView) alter.findViewById(R.id.alterexam);
		rows.getChildAt(1).findViewById(R.id.current_A).performClick();
		alter.findViewById(R.id.alterok).performClick();
		// The alter screen returns result code 1, which receiveResult hands back to the exercise
		// along with the request Intent.
		assertEquals(1, shadowOf(alter).getResultCode());
		shadowOf(z).receiveResult(alter.getIntent(), 1, shadowOf(alter).getResultIntent());
		loaded();
		assertEquals("第3题：B", ((TextView) card.getChildAt(2)).getText().toString());
		// The overall list now holds each question's answer in order: single, multiple, the
		// changed one, and the last one left empty.
		assertEquals(Arrays.asList("A", "A,B,C", "B", ""), StaticUtils.getZongList());

		z.findViewById(R.id.zhuanxiang_submit).performClick();
		waitFor(() -> ((TextView) z.findViewById(R.id.zhuanxiang_score)).length() > 0);
		// Two right out of four gives 50 points.
		assertEquals("得分：50分  答对 2/4 题", ((TextView) z.findViewById(R.id.zhuanxiang_score)).getText().toString());
		assertEquals("交卷成功", ShadowToast.getTextOfLatestToast());
		// Submit is disabled after a successful hand-in.
		assertFalse(z.findViewById(R.id.zhuanxiang_submit).isEnabled());

		Activity h2 = fromExamTab(R.id.exam_lianxi_lishi, Activity_LianXi_LiShi.class);
		// The hand-in adds a new record at the top, so 3 + 1 = 4 rows.
		assertEquals(4, list(h2).getAdapter().getCount());
		assertEquals("财经法规专项练习", row(list(h2), 0));
		assertFalse(((TextView) list(h2).getChildAt(0).findViewById(R.id.lianxi_lishi_time)).getText().toString().startsWith("2015"));
		// question 11 is a new error entry, question 12 (unanswered) an existing one refreshed
		Activity e = fromExamTab(R.id.exam_error_jilu, Activity_Error_JiLu.class);
		// The error records grow from 7 to 8.
		assertEquals(8, list(e).getAdapter().getCount());
		assertEquals("会计档案的保管期限从会计年度终了后的第一天算起。", row(list(e), 0));
		assertEquals("下列各项中,可以作为原始凭证的有( )。", row(list(e), 1));
	}

	@Test
	public void specialExerciseShowsTheCardAfterTheLastQuestionAndReportsAFailedSubmit() throws Exception {
		Activity_LianXi_LiShi h = fromExamTab(R.id.exam_lianxi_lishi, Activity_LianXi_LiShi.class);
		// History row 2 opens an exercise whose eighth question, item 7, is its last.
		tap(list(h), 2);
		CopyOfActivity_ZhuanXiang z = start(h, CopyOfActivity_ZhuanXiang.class);
		ViewPager pager = (ViewPager) z.findViewById(R.id.zhuanxiang_pager);
		pager.setCurrentItem(7, false);
		loaded();
		List<String> q = texts(page(pager));
		// Rotation keeps both the page and its texts.
		z = rotate(z);
		pager = (ViewPager) z.findViewById(R.id.zhuanxiang_pager);
		assertEquals(7, pager.getCurrentItem());
		assertEquals(q, texts(page(pager)));
		ListView options = (ListView) page(pager).findViewById(R.id.exma_option);
		options.performItemClick(options.getChildAt(0), 0, 0);
		loaded();
		// Answering the last question shows the answer card in place of the pager.
		assertEquals(View.VISIBLE, z.findViewById(R.id.zhuanxiang_card_layout).getVisibility());
		assertEquals(View.GONE, pager.getVisibility());
		CourseServer.stop();
		z.findViewById(R.id.zhuanxiang_submit).performClick();
		waitFor(() -> "交卷失败".equals(ShadowToast.getTextOfLatestToast()));
		// A failed submit leaves the button enabled so it can be tried again.
		assertTrue(z.findViewById(R.id.zhuanxiang_submit).isEnabled());
	}

	@Test
	public void questionPagesShowATextEndingInItsColonAndScrolledRowsKeepTheirOption() throws Exception {
		// One single-choice question whose text already ends in a colon; both fragments must still
		// show the numbered prefix as a text of its own.
		Entity_Exam exam = JSON.parseObject("{entity:{paperTitle:'卷',queryQuestionList:[{qstContent:'下列属于资产的是：',qstType:1,options:"
				+ options(2) + "}]}}", Entity_Exam.class);
		assertTrue(texts(host(new Fragment_SingleSelection(exam, 0, 0))).contains("第1题："));
		assertTrue(texts(host(new Fragment_MoreSelection(exam, 0, 0))).contains("第1题："));
		// a multiple-choice key A, B over 16 options, text and HTML, scrolled to the end and back
		List<QstMiddleEntity> key = JSON.parseArray("[{qstContent:'题',qstType:2,isAsr:'A,B',optionList:" + options(16) + "}]", QstMiddleEntity.class);
		// Exam_Fragment shows the key over 16 options, enough for the list to scroll.
		ListView l = (ListView) host(new Exam_Fragment(key, 0)).findViewById(R.id.listViewti);
		for (int dy : new int[] { 300, -300 }) {
			scroll(l, dy);
			// Scrolling down must reach row 15, the last one; scrolling back up must leave it off
			// screen.
			assertTrue(dy > 0 ? l.getLastVisiblePosition() == 15 : l.getLastVisiblePosition() < 15);
			labelsFit(l, R.id.current_text);
			for (int i = 0; i < l.getChildCount(); i++) {
				// Only positions 0 and 1, the key A and B, carry the multiple-choice mark. A row
				// recycled while scrolling must not keep another row's mark.
				int mark = l.getFirstVisiblePosition() + i < 2 ? R.drawable.duo_chekd : R.drawable.no_singleselection;
				assertEquals(mark, bg(l.getChildAt(i).findViewById(R.id.current_text)));
			}
		}
	}

	@Test
	public void changingAnAnswerKeepsRowsOnTheirOptionWhenTheListScrolls() throws Exception {
		// type 1 is single choice and type 2 multiple choice, each on the same 12 options.
		for (int type = 1; type <= 2; type++) {
			// opened the way the answer card opens it, on a question of 12 options
			Bundle b = new Bundle();
			b.putInt("shuxing", type);
			b.putSerializable("Entivity", new ArrayList<QuestionsEntivity>(JSON.parseArray("[{id:9,qstType:" + type + ",listOptions:" + options(12) + "}]", QuestionsEntivity.class)));
			// list names question id 9, matching the entity's id.
			Intent i = new Intent().putExtra("alter_dan", b).putStringArrayListExtra("list", new ArrayList<String>(Arrays.asList("9")));
			Activity_Alter_Exam a = Robolectric.buildActivity(Activity_Alter_Exam.class, i).setup().get();
			settle();
			ListView rows = (ListView) a.findViewById(R.id.alterexam);
			// Single-choice rows use the current_A box and multiple-choice rows current_Aa.
			int box = type == 1 ? R.id.current_A : R.id.current_Aa;
			scroll(rows, 300);
			labelsFit(rows, box);
			int n = rows.getChildCount();
			// Scrolled to the end, the last two children are K and L.
			assertEquals(11, rows.getLastVisiblePosition());
			// K, then L, then L again: single choice ends on L, multiple choice on K
			rows.getChildAt(n - 2).findViewById(box).performClick();
			rows.getChildAt(n - 1).findViewById(box).performClick();
			if (type == 2) rows.getChildAt(n - 1).findViewById(box).performClick();
			// Afterwards K is unmarked for single choice, since L replaced it, and marked for
			// multiple choice, since only L was toggled off.
			assertEquals(type == 1 ? R.drawable.no_singleselection : R.drawable.duo_yes_singleselection, bg(rows.getChildAt(n - 2).findViewById(box)));
			scroll(rows, -300);
			labelsFit(rows, box);
			// Back at the top, no recycled row may show a checked box.
			for (int r = 0; r < rows.getChildCount(); r++) assertFalse(((CheckBox) rows.getChildAt(r).findViewById(box)).isChecked());
			a.findViewById(R.id.alterok).performClick();
			// The result carries the choice as its letter followed by a comma.
			assertEquals(type == 1 ? "L," : "K,", ((SingleEntity) shadowOf(a).getResultIntent().getSerializableExtra("entity")).getSelect());
		}
	}
}
