/*
 * Robolectric tests that drive the account screens end to end against CourseServer. Each screen is
 * built from the intent that the previous screen started, and the outcome is read back from
 * toasts, shared preferences, started intents and the server's rows. The tests rely on AppTest
 * restarting the server from its seed data before each test, and on waitFor and settle pumping the
 * main looper so that answers from background requests reach the screens. The helpers at the
 * bottom open screens from a fresh tabs screen, press back, wait for a toast, read a preferences
 * file by name and fetch a URL's whole body.
 */
package com.talneren.niceloo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talneren.database.DataSet;
import com.talneren.service.DownloadServices;
import com.talneren.stub.Billing;
import com.talneren.stub.CourseServer;
import com.talneren.util.Address;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.List;
import java.util.Scanner;

/** Login, register, the "my" tab and its screens, the update check and the exit dialog. */
public class AccountTest extends AppTest {

	@Test
	public void loginFromTheMyTabChecksInputAndStoresTheUser() throws Exception {
		Activity_Login login = openLogin();
		EditText user = (EditText) login.findViewById(R.id.etuser), pw = (EditText) login.findViewById(R.id.etpassword);
		View go = login.findViewById(R.id.btn_login);
		// The local checks run in order, user name first, so each click stops at the first empty
		// or too-short field and shows its toast synchronously; assertEquals can then read the
		// toast without waiting.
		go.performClick();
		assertEquals("用户名不能为空..", ShadowToast.getTextOfLatestToast());
		user.setText("13800000000");
		go.performClick();
		assertEquals("密码不能为空..", ShadowToast.getTextOfLatestToast());
		// A one-character password passes the empty check but fails the length rule.
		pw.setText("1");
		go.performClick();
		assertEquals("密码只能长度只能为：2--20之间..", ShadowToast.getTextOfLatestToast());
		pw.setText("12345");
		go.performClick();
		// A wrong password gets past the local checks, so the answer comes back asynchronously and
		// waitToast has to pump the looper until it arrives.
		waitToast("用户名或密码错误");
		// With the server stopped the request fails; the progress dialog must be closed, no screen
		// may start, and the id must still read as getInt's default of 0.
		CourseServer.stop();
		pw.setText("123456");
		go.performClick();
		waitToast("获取数据失败...");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals(0, prefs("userId").getInt("id", 0));
		// After the restart the seed user logs in, and success writes the id, name, account and
		// avatar into four separate preference files and then finishes the login screen.
		CourseServer.start();
		go.performClick();
		waitToast("登录成功");
		assertEquals(1, prefs("userId").getInt("id", 0));
		assertEquals("demo", prefs("userName").getString("userName", null));
		assertEquals("13800000000", prefs("account").getString("account_name", null));
		assertEquals("images/avatar/1.png", prefs("UserPhoto").getString("avatar", null));
		assertTrue(login.isFinishing());
		// A freshly built tabs screen reads the stored name back into the label that showed the
		// login prompt before.
		Activity_Tabs tabs = open(login, Activity_Tabs.class);
		assertEquals("demo", ((TextView) tabs.findViewById(R.id.four_user_name)).getText().toString());
	}

	@Test
	public void registerChecksItsFieldsInOrderAndTheNewUserCanLogIn() throws Exception {
		Activity_Login login = openLogin();
		login.findViewById(R.id.btn_reg).performClick();
		Activity_Regist reg = open(login, Activity_Regist.class);
		// The field ids are in the same order as the first five columns of each step; the sixth
		// column holds the toast that the step expects.
		int[] ids = {R.id.Edit_email, R.id.Edit_Phone_number, R.id.Edit_nickname, R.id.Edit_passWork, R.id.Edit_affirm_passWork};
		// The rows follow the validation order: an empty check for each field, then the format
		// checks, then the password match, and last the unchecked terms box. Each row fails only
		// the check it targets. For example, the sixth row breaks both the email and the phone but
		// expects only the email message, so the email is checked before the phone.
		String[][] steps = {
				{"", "", "", "", "", "输入的email不能为空"},
				{"a@b.cn", "", "", "", "", "输入的手机号不能为空"},
				{"a@b.cn", "13900000001", "", "", "", "输入的用户名不能为空"},
				{"a@b.cn", "13900000001", "neo", "", "", "输入的密码不能为空"},
				{"a@b.cn", "13900000001", "neo", "123456", "", "确认密码不能为空"},
				{"ab.cn", "2390000000", "neo", "123456", "123456", "输入的email格式不正确"},
				{"a@b.cn", "139000000012", "neo", "123456", "123456", "不是正确的手机号"},
				{"a@b.cn", "13900000001", "n", "123456", "123456", "输入用户名格式不正确"},
				{"a@b.cn", "13900000001", "neo", "12345", "12345", "输入密码格式不正确"},
				{"a@b.cn", "13900000001", "neo", "123456", "1234567", "输入的密码不对应,请重新输入"},
				{"a@b.cn", "13900000001", "neo", "123456", "123456", "不接受服务协议不能注册"}};
		for (String[] step : steps) {
			for (int i = 0; i < ids.length; i++) ((EditText) reg.findViewById(ids[i])).setText(step[i]);
			// The reset means a toast left over from the previous step cannot satisfy the
			// assertion if this click shows none.
			ShadowToast.reset();
			reg.findViewById(R.id.Button_register).performClick();
			assertEquals(step[5], ShadowToast.getTextOfLatestToast());
		}
		((CheckBox) reg.findViewById(R.id.imagecheck)).setChecked(true);
		((EditText) reg.findViewById(R.id.Edit_nickname)).setText("demo");
		// With the terms box checked, the name demo already exists in the seed data, so the server
		// rejects it and no screen starts.
		reg.findViewById(R.id.Button_register).performClick();
		waitToast("该用户名已被注册");
		assertNull(shadowOf(reg).getNextStartedActivity());
		((EditText) reg.findViewById(R.id.Edit_nickname)).setText("neo");
		// A free name succeeds, and the register screen finishes after starting the login screen
		// that open then checks for.
		reg.findViewById(R.id.Button_register).performClick();
		waitToast("注册成功");
		assertTrue(reg.isFinishing());
		Activity_Login again = open(reg, Activity_Login.class);
		((EditText) again.findViewById(R.id.etuser)).setText("neo");
		((EditText) again.findViewById(R.id.etpassword)).setText("123456");
		again.findViewById(R.id.btn_login).performClick();
		waitToast("登录成功");
		// Logging in as the new account stores id 2, one past the seed user.
		assertEquals(2, prefs("userId").getInt("id", 0));
	}

	@Test
	public void myTabGatesItsListsAndKeepsTheDownloadSettings() throws Exception {
		Activity_Tabs tabs = Robolectric.buildActivity(Activity_Tabs.class).setup().get();
		// With no stored user id, the favourites entry only shows a login prompt, and nothing
		// starts until its positive button is clicked.
		tabs.findViewById(R.id.four_collect).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("你还没有登陆，请前去登录!", shadowOf(ask).getMessage().toString());
		assertNull(shadowOf(tabs).getNextStartedActivity());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// AlertDialog routes button clicks through a Handler, so the looper has to idle before the
		// started intent can be read.
		ShadowLooper.idleMainLooper();
		assertEquals(Activity_Login.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());

		CheckBox wifi = (CheckBox) tabs.findViewById(R.id.four_wifi);
		assertFalse(wifi.isChecked());
		// The Wi-Fi checkbox starts unchecked and writes its new state to the numb file under
		// isboolean.
		wifi.performClick();
		assertTrue(prefs("numb").getBoolean("isboolean", false));
		tabs.findViewById(R.id.four_loadnumber).performClick();
		Activity_Loadnumber number = open(tabs, Activity_Loadnumber.class);
		// Each choice stores its count: the third option stores 5 and shows its own check mark,
		// then the second stores 3 and hides that mark again.
		number.findViewById(R.id.loadnumthree).performClick();
		assertEquals(5, prefs("numb").getInt("select_number", 0));
		assertEquals(View.VISIBLE, number.findViewById(R.id.choosethree).getVisibility());
		number.findViewById(R.id.loadnumtwo).performClick();
		assertEquals(3, prefs("numb").getInt("select_number", 0));
		assertEquals(View.GONE, number.findViewById(R.id.choosethree).getVisibility());
		// A new tabs screen reads the flag from preferences, so the setting outlives the activity
		// that set it.
		Activity_Tabs next = Robolectric.buildActivity(Activity_Tabs.class).setup().get();
		assertTrue(((CheckBox) next.findViewById(R.id.four_wifi)).isChecked());
	}

	@Test
	public void myCoursesShowWhatTheUserBoughtAndReloadOnPull() throws Exception {
		// login only writes the id, so the screen loads user 1's courses, and at first there are
		// none.
		login(1);
		Activity_MyCourse my = openFromMyTab(R.id.four_mycourse, Activity_MyCourse.class);
		waitToast("您没有购买的课程");
		// Billing.paid is set before the buy calls go straight to the server over HTTP, and
		// AppTest resets it after each test.
		Billing.paid = true;
		assertEquals("购买成功", JSON.parseObject(get(Address.BUY_COURSE_URL + "?userId=1&courseId=2")).getString("message"));
		get(Address.BUY_COURSE_URL + "?userId=1&courseId=4");
		final ListView list = (ListView) my.findViewById(R.id.recordlist);
		// Each pull-down reloads from the server; waitFor returns once the adapter holds the two
		// bought courses.
		for (int pulls = 1; pulls <= 2; pulls++) {
			pull(my.findViewById(R.id.pullToRefreshScrollView), true);
			waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		}
		// settle lets pending loads and the list layout finish, so the row child views exist
		// before they are clicked.
		settle();
		assertTrue(texts(my).contains("财经法规与会计职业道德"));
		// Row 1 is course 4, so the player intent carries courseId 4.
		list.getChildAt(1).performClick();
		Intent play = shadowOf(my).getNextStartedActivity();
		assertEquals(CopyOfActivity_PlayVideo.class.getName(), play.getComponent().getClassName());
		assertEquals(4, play.getIntExtra("courseId", 0));
		View scroll = my.findViewById(R.id.pullToRefreshScrollView);
		// Until the try block closes it, answer points Address.HOST at a throwaway server that
		// replies with this one-course list, and the refresh shrinks the adapter to one row.
		try (AutoCloseable odd = answer("200 OK", "{\"success\":true,\"message\":\"\",\"entity\":[{\"courseId\":4,"
				+ "\"name\":\"n\",\"title\":\"t\",\"logo\":\"l\",\"lessionnum\":1,\"teacherList\":null}]}")) {
			pull(scroll, true);
			waitFor(() -> list.getAdapter().getCount() == 1);
		}
		try (AutoCloseable odd = answer("200 OK", "{\"success\":true,\"message\":\"\",\"entity\":[{}]}")) {
			pull(scroll, true); // a course entry without its fields
			// Parsing the empty entry fails and the failure toast shows, but the refresh must
			// still finish, which the check below confirms.
			waitToast("获取数据失败");
		}
		// The pull header's pulling label must not stay on screen after the failed refresh.
		assertFalse(texts(my).contains("下拉刷新..."));
	}

	@Test
	public void favouritesPageAndDeleteTheCheckedOnes() throws Exception {
		login(1);
		// Favourites for courses 6 to 14 are added directly; user 1 then has eleven favourites,
		// ten on page one and one on page two.
		for (int c = 6; c < 15; c++) get(Address.getCollectUrl(1, c));
		Activity_Collect fav = openFromMyTab(R.id.four_collect, Activity_Collect.class);
		final ListView list = (ListView) fav.findViewById(R.id.recordlist);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		View scroll = fav.findViewById(R.id.pullToRefreshScrollView);
		// A pull-up loads the next page and appends it to the list.
		pull(scroll, false);
		waitFor(() -> list.getAdapter().getCount() == 11);
		// A further pull-up past the last page adds nothing, so after settling the count is still
		// 11.
		pull(scroll, false);
		settle();
		assertEquals(11, list.getAdapter().getCount());
		// A pull-down reloads page one only, dropping the appended row.
		pull(scroll, true);
		waitFor(() -> list.getAdapter().getCount() == 10);
		// On failure the page counter must not move forward, and the footer's pulling label has to
		// be cleared.
		try (AutoCloseable down = answer("500 Server Error", "")) { // a failed pull-up gives its page back
			pull(scroll, false);
			waitToast("获取数据失败");
			assertFalse(texts(fav).contains("上拉刷新..."));
		}
		pull(scroll, false); // the delete below reloads from page 1, not page 2
		// The pull-up succeeds on the page that was given back and reaches eleven rows again.
		waitFor(() -> list.getAdapter().getCount() == 11);
		settle();

		// Page one is fetched directly before the delete, to compare later which entries remain.
		List<Object> top = JSON.parseObject(get(Address.getMyCollectUrl(1, 1))).getJSONObject("entity").getJSONArray("courseList");
		TextView edit = (TextView) fav.findViewById(R.id.Bianjiedittext);
		// Edit switches the screen into selection mode: the label changes and the delete bar
		// appears.
		edit.performClick();
		assertEquals("取消", edit.getText().toString());
		assertEquals(View.VISIBLE, fav.findViewById(R.id.recordlayout).getVisibility());
		settle();
		// Rows 0, 1 and 2 are checked and row 2 is clicked again to uncheck it, so only the first
		// two are deleted: eleven become nine, and the old third entry now leads page one.
		for (int row : new int[] {0, 1, 2, 2}) list.performItemClick(list.getChildAt(row), row, row);
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.imagecheck).getVisibility());
		fav.findViewById(R.id.deleteBtn).performClick();
		waitFor(() -> list.getAdapter().getCount() == 9);
		List<Object> left = JSON.parseObject(get(Address.getMyCollectUrl(1, 1))).getJSONObject("entity").getJSONArray("courseList");
		assertEquals(9, left.size());
		assertEquals(top.get(2), left.get(0));
		// Leaving edit mode makes a row click open the player again, here for the entry that is
		// now first.
		edit.performClick();
		settle();
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent play = shadowOf(fav).getNextStartedActivity();
		assertEquals(CopyOfActivity_PlayVideo.class.getName(), play.getComponent().getClassName());
		assertEquals(((JSONObject) top.get(2)).getIntValue("courseId"), play.getIntExtra("courseId", 0));
		// Back in edit mode, all nine rows are checked and deleted, which leaves an adapter with
		// no items and a list with no child views.
		edit.performClick();
		settle();
		for (int row = 0; row < 9; row++) list.performItemClick(list.getChildAt(row), row, row);
		fav.findViewById(R.id.deleteBtn).performClick();
		waitFor(() -> list.getAdapter().getCount() == 0);
		settle();
		assertEquals(0, list.getChildCount());
	}

	@Test
	public void playRecordsOpenThePlayerAndDeleteTheCheckedOnes() throws Exception {
		login(1);
		// Nine play records of course 1 are added for user 1, which fills page one to ten rows
		// with one more on page two.
		for (int k : new int[] {1112, 1121, 1122, 1211, 1212, 1221, 1222, 1311, 1312}) get(Address.ADDPLAYS_URL + "?userId=1&courseId=1&kpointId=" + k);
		Activity_PlayRecord rec = openFromMyTab(R.id.four_playrecord, Activity_PlayRecord.class);
		final ListView list = (ListView) rec.findViewById(R.id.recordlist);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		settle();
		// The last row of page one belongs to course 7, and the player intent carries that id.
		list.performItemClick(list.getChildAt(9), 9, 9);
		assertEquals(7, shadowOf(rec).getNextStartedActivity().getIntExtra("courseId", 0));
		try (AutoCloseable down = answer("500 Server Error", "")) { // a failed pull-up gives its page back
			pull(rec.findViewById(R.id.pullToRefreshScrollView), false);
			waitToast("获取数据失败");
			assertFalse(texts(rec).contains("上拉刷新..."));
		}
		// Because the failed pull gave its page back, this pull-up loads page two and brings the
		// count to eleven.
		pull(rec.findViewById(R.id.pullToRefreshScrollView), false);
		waitFor(() -> list.getAdapter().getCount() == 11);
		rec.findViewById(R.id.Bianjiedittext).performClick();
		settle();
		// Row 10, the only row from page two, is checked and deleted. The screen then reloads page
		// one, and the server keeps ten records whose first has id 2, so the deleted record held
		// id 1.
		list.performItemClick(list.getChildAt(10), 10, 10);
		rec.findViewById(R.id.deleteBtn).performClick();
		waitFor(() -> list.getAdapter().getCount() == 10); // page 1 again
		assertEquals(10, CourseServer.rows("plays").size());
		assertEquals(2, CourseServer.rows("plays").get(0).getIntValue("id"));
		settle();
		// Checking all ten rows deletes everything; the empty reply shows the no-records toast and
		// empties the server table.
		for (int row = 0; row < 10; row++) list.performItemClick(list.getChildAt(row), row, row);
		rec.findViewById(R.id.deleteBtn).performClick();
		waitToast("没有播放记录");
		assertTrue(CourseServer.rows("plays").isEmpty());
		settle();
		assertEquals(0, list.getChildCount());
	}

	@Test
	public void updateCheckOpensTheUpdateScreenOnlyForARelease() throws Exception {
		// Building the tabs screen runs the update check; with no release on the server, nothing
		// starts.
		Activity_Tabs tabs = Robolectric.buildActivity(Activity_Tabs.class).setup().get();
		settle();
		assertNull(shadowOf(tabs).getNextStartedActivity());
		// A release equal to the installed version also starts nothing.
		CourseServer.addRelease("1.0", Address.HOST + "niceloo-1.0.apk"); // the installed version
		tabs = Robolectric.buildActivity(Activity_Tabs.class).setup().get();
		settle();
		assertNull(shadowOf(tabs).getNextStartedActivity());
		// A higher version makes the tabs screen start the update screen. waitFor polls because
		// the check answers asynchronously, and the one-element array lets the lambda store the
		// intent it finds.
		CourseServer.addRelease("2.0", Address.HOST + "niceloo-2.0.apk");
		final Activity_Tabs second = Robolectric.buildActivity(Activity_Tabs.class).setup().get();
		final Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(second).getNextStartedActivity()) != null);
		UpdateEditionActivity update = Robolectric.buildActivity(UpdateEditionActivity.class, started[0]).setup().get();
		assertTrue(texts(update).contains("发现新版本：2.0"));
		// Confirming starts an ACTION_VIEW intent for the release's apk URL.
		update.findViewById(R.id.update_sure).performClick();
		Intent view = shadowOf(update).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Address.HOST + "niceloo-2.0.apk", view.getDataString());
		// an update reply that is not JSON opens nothing
		try (AutoCloseable page = answerOnItsPort("/webapp/app/update", "<html>维护中</html>")) {
			// answerOnItsPort stops CourseServer and serves HTML at the update path on the same
			// port, because that URL is fixed when Address loads and does not follow HOST.
			tabs = Robolectric.buildActivity(Activity_Tabs.class).setup().get();
			settle();
			assertNull(shadowOf(tabs).getNextStartedActivity());
		}
	}

	@Test
	public void backKeyConfirmSavesReportsAndClearsBeforeTheExit() throws Exception {
		login(1);
		// A user name is stored so that the exit can be seen blanking it.
		prefs("UserInfo").edit().putString("userName", "demo").commit();
		Activity_Tabs tabs = Robolectric.buildActivity(Activity_Tabs.class).setup().get();
		settle();
		// The back key shows the custom exit dialog; cancel closes it and leaves the activity
		// running and the name untouched.
		Dialog ask = pressBack(tabs);
		assertTrue(texts(ask.getWindow().getDecorView()).contains("确定要退出吗?"));
		ask.findViewById(R.id.dialogbtncancle).performClick();
		assertFalse(ask.isShowing());
		assertFalse(tabs.isFinishing());
		assertEquals("demo", prefs("UserInfo").getString("userName", null));

		// A search is saved through DataSet and the dataset file is then cleared, so finding
		// search there after the exit shows that the exit wrote it back.
		DataSet.saveNmae("search", "会计");
		prefs("dataset").edit().clear().commit();
		// No home screen is installed here, so starting it throws: the click stops right before System.exit.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		try {
			pressBack(tabs).findViewById(R.id.dialogbtnsure).performClick();
			fail("the home screen was not started");
		} catch (ActivityNotFoundException e) {
			// The exception has to come from the home intent's ACTION_MAIN start and not from some
			// other start.
			assertTrue(String.valueOf(e.getMessage()).contains(Intent.ACTION_MAIN));
		}
		// By this point the exit has saved the search, blanked the name, stopped the download
		// service and reported the device for user 1 with type 2. The report reaches the server
		// asynchronously, hence the waitFor.
		assertTrue(prefs("dataset").contains("search"));
		assertEquals("", prefs("UserInfo").getString("userName", null));
		Intent stopped = shadowOf(tabs).getNextStoppedService();
		// The stopped intent is resolved through the package manager so that its service class
		// name can be compared.
		assertEquals(DownloadServices.class.getName(), tabs.getPackageManager().resolveService(stopped, 0).serviceInfo.name);
		waitFor(() -> !CourseServer.rows("devices").isEmpty());
		assertEquals(1, CourseServer.rows("devices").get(0).getIntValue("userId"));
		assertEquals("2", CourseServer.rows("devices").get(0).getString("type"));
	}

	@Test
	public void examTabWithoutLoginSendsBackToTheFirstPage() throws Exception {
		Activity_Tabs tabs = Robolectric.buildActivity(Activity_Tabs.class).setup().get();
		ViewPager pager = (ViewPager) tabs.findViewById(R.id.viewpage);
		// Without a login, the fourth tab shows the login prompt; either button closes it and
		// keeps the pager on page 0, and only the confirm button starts login.
		tabs.findViewById(R.id.rb_tab4).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(texts(ask.getWindow().getDecorView()).contains("你还没有登陆，请前去登录!"));
		ask.findViewById(R.id.dialogbtncancle).performClick();
		assertFalse(ask.isShowing());
		assertEquals(0, pager.getCurrentItem());
		assertNull(shadowOf(tabs).getNextStartedActivity());
		tabs.findViewById(R.id.rb_tab4).performClick();
		ask = ShadowDialog.getLatestDialog();
		ask.findViewById(R.id.dialogbtnsure).performClick();
		assertFalse(ask.isShowing());
		assertEquals(0, pager.getCurrentItem());
		assertEquals(Activity_Login.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
		login(1);
		// After login the tab moves the pager to page 4, and the count of shown dialogs stays the
		// same, which proves no prompt appeared.
		int shown = ShadowDialog.getShownDialogs().size();
		tabs.findViewById(R.id.rb_tab4).performClick();
		assertEquals(4, pager.getCurrentItem());
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	/**
	 * The label has to show the logged-out text, which proves no user is stored before the click
	 * opens login.
	 */
	private static Activity_Login openLogin() {
		Activity_Tabs tabs = Robolectric.buildActivity(Activity_Tabs.class).setup().get();
		TextView name = (TextView) tabs.findViewById(R.id.four_user_name);
		assertEquals("登录 / 注册", name.getText().toString());
		name.performClick();
		return open(tabs, Activity_Login.class);
	}

	private static <T extends Activity> T openFromMyTab(int id, Class<T> cls) {
		Activity_Tabs tabs = Robolectric.buildActivity(Activity_Tabs.class).setup().get();
		tabs.findViewById(id).performClick();
		return open(tabs, cls);
	}

	/**
	 * The next intent started by from must target cls, and setup runs the new activity through
	 * create, start and resume with that intent.
	 */
	private static <T extends Activity> T open(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static Dialog pressBack(Activity_Tabs tabs) {
		// Only the key-down event is sent, and the dialog it opened is taken as the latest one
		// shown.
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		return ShadowDialog.getLatestDialog();
	}

	private static void waitToast(final String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	private static String get(String url) throws Exception {
		try (Scanner s = new Scanner(new URL(url).openStream(), "UTF-8")) {
			// The \A delimiter makes next() return the whole stream as one token, so an empty body
			// would throw instead.
			return s.useDelimiter("\\A").next();
		}
	}
}
