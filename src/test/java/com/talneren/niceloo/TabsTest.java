package com.talneren.niceloo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TabsTest extends AppTest {

	@Test
	public void launcherShowsSixPagesAndTheServersCourses() throws Exception {
		final Activity_Tabs tabs = Robolectric.buildActivity(Activity_Tabs.class).setup().get();
		ViewPager pager = (ViewPager) tabs.findViewById(R.id.viewpage);
		assertEquals(6, pager.getAdapter().getCount());
		settle();
		System.out.println(texts(tabs));
	}
}
