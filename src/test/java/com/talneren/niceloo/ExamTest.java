package com.talneren.niceloo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ExamTest extends AppTest {

	private Intent open(int id) {
		login(1);
		Activity_Tabs tabs = Robolectric.buildActivity(Activity_Tabs.class).setup().get();
		tabs.findViewById(R.id.rb_tab4).performClick();
		tabs.findViewById(id).performClick();
		return shadowOf(tabs).getNextStartedActivity();
	}

	@Test
	public void explore() throws Exception {
		Intent i = open(R.id.exam_error_jilu);
		System.out.println(i);
		Activity_Error_JiLu a = Robolectric.buildActivity(Activity_Error_JiLu.class, i).setup().get();
		settle();
		System.out.println(texts(a));
		android.widget.ListView l = (android.widget.ListView) a.findViewById(R.id.error_lianXi_listView);
		System.out.println("children " + l.getChildCount() + " h " + l.getHeight());
	}
}
