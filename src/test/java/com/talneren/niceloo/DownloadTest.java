/*
 * Tests offline downloads of a bought course under Robolectric: choosing videos in the download
 * selection, the downloading and downloaded lists on the tab screen, the limit on downloads
 * running at once, counted plays and deletion. Before each test the demo user buys course 2 on the
 * stub server, and PolyvSDKClient's download directory is pointed at a fresh temporary folder. The
 * tab screen and the course player are built before each test too. Selections are tapped and read
 * by drawing rows anew from adapters, so a pick must be kept in adapter data. list() reads the two
 * download fragments of the same tab screen that the queued videos end up in.
 */
package com.talneren.niceloo;

import static com.talneren.niceloo.PlayerTest.get;
import static com.talneren.niceloo.PlayerTest.start;
import static com.talneren.niceloo.PlayerTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.easefun.polyvsdk.PolyvSDKClient;
import com.easefun.polyvsdk.ijk.IjkVideoView;
import com.talneren.polyv.DBservice2;
import com.talneren.polyv.Play_Download;
import com.talneren.stub.Billing;
import com.talneren.stub.CourseServer;
import com.talneren.util.Address;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

public class DownloadTest extends AppTest {
	/**
	 * A new folder for every test, so downloaded files never carry over from one test to the next.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	Activity_Tabs tabs;
	CopyOfActivity_PlayVideo player;

	/** The demo user, who bought the paid course 2, at its player. */
	@Before
	public void boughtCourse() throws Exception {
		// Set before any screen exists, so downloads are written into the temporary folder where
		// the tests look for file names and sizes.
		PolyvSDKClient.getInstance().setDownloadDir(dir.getRoot());
		login(1);
		// Order matters: the purchase call below runs with Billing.paid already true.
		Billing.paid = true;
		get(Address.BUY_COURSE_URL + "?userId=1&courseId=2");
		tabs = Robolectric.buildActivity(Activity_Tabs.class).setup().get();
		player = PlayerTest.open(tabs, PlayerTest.PAID);
	}

	/** The download selection the player's download button opens. */
	Activity selection() throws Exception {
		player.findViewById(R.id.downloads_layout).performClick();
		Activity d = start(player, Activity_DownLoad_Course.class);
		ListView sections = (ListView) d.findViewById(R.id.download);
		// The catalogue arrives asynchronously, so the wait is for the adapter before the sections
		// are counted; every test here expects four.
		waitFor(() -> sections.getAdapter() != null);
		assertEquals(4, sections.getAdapter().getCount());
		return d;
	}

	/** The videos of a section, its row drawn anew. */
	static GridView grid(Activity d, int section) {
		ListView sections = (ListView) d.findViewById(R.id.download);
		// Each call draws the section row anew with a null convertView, so the returned grid
		// reflects the current adapter state rather than a laid-out view.
		return (GridView) sections.getAdapter().getView(section, null, sections).findViewById(R.id.downloadview);
	}

	/** Taps video i of a section. */
	static void pick(Activity d, int section, int i) {
		GridView grid = grid(d, section);
		grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
	}

	/** Whether video i of a section shows as picked. */
	static boolean picked(Activity d, int section, int i) {
		GridView grid = grid(d, section);
		TextView t = (TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.allitem);
		// A picked video is drawn with bgWhite text; any other colour counts as not picked.
		return t.getCurrentTextColor() == d.getResources().getColor(R.color.bgWhite);
	}

	ListView list(int fragment) {
		// Finds the fragment by its container id on the tab screen; throws NullPointerException if
		// that fragment or its view is absent.
		return (ListView) tabs.getSupportFragmentManager().findFragmentById(fragment).getView().findViewById(R.id.list);
	}

	/** A button of row i of a downloads list. */
	static View button(ListView list, int i, int id) {
		return list.getAdapter().getView(i, null, list).findViewById(id);
	}

	@Test
	public void selectionQueuesPicksAndRefusesQueuedOrDownloaded() throws Exception {
		Activity d = selection();
		// Picking the same video twice turns it off again, so only video 1 of section 0 is queued.
		pick(d, 0, 0);
		pick(d, 0, 0); // unpicked again
		pick(d, 0, 1);
		assertFalse(picked(d, 0, 0));
		assertTrue(picked(d, 0, 1)); // when its row is drawn again
		d.findViewById(R.id.downloadbtn).performClick();
		assertEquals("已将视频加入离线下载,请前往查看!", toast());
		// Queuing closes the selection screen.
		assertTrue(d.isFinishing());
		ShadowLooper.idleMainLooper(); // the video facts arrive, "download" reloads the downloading list
		ListView downloading = list(R.id.fragment_downloading);
		assertEquals(1, downloading.getAdapter().getCount());
		assertTrue(((TextView) button(downloading, 0, R.id.tv_vid)).getText().toString().endsWith("--1.1.2 会计法律制度的构成（下）"));
		// The same play button pauses the row and, later, resumes it.
		button(downloading, 0, R.id.play).performClick(); // pause

		Activity again = selection();
		pick(again, 0, 1);
		// A video already queued is refused with a toast at the moment it is picked.
		assertEquals("该视频已添加！", toast());
		button(downloading, 0, R.id.play).performClick(); // resume
		// While the file is partly written, the size cell shows a number followed by a percentage
		// from 1 to 99 in parentheses.
		waitFor(() -> ((TextView) button(downloading, 0, R.id.tv_filesize)).getText().toString().matches("\\d+ \\([1-9]\\d?%\\)")); // progress
		// On completion the row moves from the downloading list to the downloaded list, after
		// which the same pick is refused as already present.
		waitFor(() -> list(R.id.fragment_downloaded).getAdapter().getCount() == 1);
		assertEquals(0, list(R.id.fragment_downloading).getAdapter().getCount());
		pick(again, 0, 1);
		assertEquals("该视频已存在！", toast());

		CourseServer.stop(); // no catalogue: the dialog closes with a message
		player.findViewById(R.id.downloads_layout).performClick();
		start(player, Activity_DownLoad_Course.class);
		waitFor(() -> "获取数据失败...".equals(toast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void atMostTheSetNumberDownloadAtOnce() throws Exception {
		// four_loadnumber opens the setting screen, where loadnumone sets the limit.
		tabs.findViewById(R.id.four_loadnumber).performClick();
		start(tabs, Activity_Loadnumber.class).findViewById(R.id.loadnumone).performClick(); // 2
		Activity d = selection();
		pick(d, 0, 0);
		pick(d, 0, 1);
		// Three videos across two sections, against a limit of two.
		pick(d, 1, 0);
		d.findViewById(R.id.downloadbtn).performClick();
		ShadowLooper.idleMainLooper(); // the three are listed
		assertEquals(3, list(R.id.fragment_downloading).getAdapter().getCount());
		Thread.sleep(1500); // the running ones write their files; the main looper, which would start the next, waits
		int started = 0;
		// Counts which of the three expected files exist. Exactly two shows the limit held, and
		// the final wait shows the third starts once a slot frees.
		for (String f : new String[] { "v2111_1.mp4", "v2112_1.mp4", "v2121_1.mp4" }) started += new File(dir.getRoot(), f).exists() ? 1 : 0;
		assertEquals(2, started);
		waitFor(() -> list(R.id.fragment_downloaded).getAdapter().getCount() == 3);
	}

	@Test
	public void downloadsTabDownloadsPlaysCountedAndDeletes() throws Exception {
		Activity d = selection();
		pick(d, 0, 0);
		d.findViewById(R.id.downloadbtn).performClick();
		waitFor(() -> list(R.id.fragment_downloaded).getAdapter().getCount() == 1);
		File file = new File(dir.getRoot(), "v2111_1.mp4");
		ListView downloaded = list(R.id.fragment_downloaded);
		// A finished row's size cell shows the file's byte length alone, with no percentage.
		assertEquals(((TextView) button(downloaded, 0, R.id.tv_filesize)).getText().toString(), file.length() + "");

		Fragment downloadingFragment = tabs.getSupportFragmentManager().findFragmentById(R.id.fragment_downloading);
		Fragment downloadedFragment = tabs.getSupportFragmentManager().findFragmentById(R.id.fragment_downloaded);
		// The downloading list is shown first. The downloaded button swaps which fragment is
		// hidden once the looper has run the transaction.
		assertTrue(downloadedFragment.isHidden());
		tabs.findViewById(R.id.btn_downloaded_fragment).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(downloadingFragment.isHidden());
		assertFalse(downloadedFragment.isHidden());

		// Each play starts Play_Download with the video id, and building it and waiting for
		// playback shows the local file plays.
		for (int i = 0; i < 3; i++) { // 3 plays bought
			button(downloaded, 0, R.id.play).performClick();
			Intent play = shadowOf(tabs).getNextStartedActivity();
			assertEquals("v2111_1", play.getStringExtra("vid"));
			final Activity p = Robolectric.buildActivity(Play_Download.class, play).setup().get();
			waitFor(() -> ((IjkVideoView) p.findViewById(R.id.videoview)).isPlaying());
		}
		// The fourth play is refused and starts nothing, so getNextStartedActivity returns null.
		button(downloaded, 0, R.id.play).performClick();
		assertEquals("本节课的播放次数已用完！", toast());
		assertNull(shadowOf(tabs).getNextStartedActivity());

		button(downloaded, 0, R.id.delete).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("确定要删除吗?", ((TextView) ask.findViewById(R.id.textmessage)).getText().toString());
		// Confirming removes the file, the list row and user 1's database entry.
		ask.findViewById(R.id.dialogbtnsure).performClick();
		assertFalse(file.exists());
		assertEquals(0, downloaded.getAdapter().getCount());
		assertTrue(new DBservice2(tabs).getDownloadedFiles(1).isEmpty());
		tabs.findViewById(R.id.btn_downloading_fragment).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(downloadingFragment.isHidden());

		// rb_tab6 is pager item 3, the downloads page; back_fragment brings the pager back to item
		// 0.
		tabs.findViewById(R.id.rb_tab6).performClick();
		assertEquals(3, ((ViewPager) tabs.findViewById(R.id.viewpage)).getCurrentItem());
		tabs.findViewById(R.id.back_fragment).performClick(); // home page again
		ShadowLooper.idleMainLooper();
		assertEquals(0, ((ViewPager) tabs.findViewById(R.id.viewpage)).getCurrentItem());
		// A second tab screen is built and destroyed first. The test only requires that running
		// the broadcast through the looper throws nothing with that screen gone.
		Robolectric.buildActivity(Activity_Tabs.class).setup().destroy();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("fragment")); // reaches the live screen only
		ShadowLooper.idleMainLooper();
	}
}
