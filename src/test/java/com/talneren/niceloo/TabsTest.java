package com.talneren.niceloo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TabsTest extends AppTest {

	@Test
	public void launcherShowsSixPagesAndTheServersCourses() throws Exception {
		final Activity_Tabs tabs = Robolectric.buildActivity(Activity_Tabs.class).setup().get();
		ViewPager pager = (ViewPager) tabs.findViewById(R.id.viewpage);
		assertEquals(6, pager.getAdapter().getCount());
		final ListView list = (ListView) tabs.findViewById(R.id.allCourse_List_one);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// the first page of the server's course list, newest course data from stubs/seed.json
		assertEquals(10, list.getAdapter().getCount());
		assertTrue(texts(list).contains("会计基础精讲班"));
	}
}
