package com.talneren.niceloo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talneren.util.Address;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

public class PlayerTest extends AppTest {

	/** Opens the course of that name from the front page's course list. */
	static CopyOfActivity_PlayVideo openCourse(String name) throws Exception {
		Activity_Tabs tabs = Robolectric.buildActivity(Activity_Tabs.class).setup().get();
		final ListView list = (ListView) tabs.findViewById(R.id.allCourse_List_one);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			if (name.equals(((TextView) a.getView(i, null, list).findViewById(R.id.Course_Title)).getText().toString())) {
				list.performItemClick(null, i, i);
				Intent intent = shadowOf(tabs).getNextStartedActivity();
				final CopyOfActivity_PlayVideo p = Robolectric.buildActivity(CopyOfActivity_PlayVideo.class, intent).setup().get();
				waitFor(() -> name.equals(((TextView) p.findViewById(R.id.texttitleplay)).getText().toString()));
				return p;
			}
		}
		throw new AssertionError(name + " not listed");
	}

	static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}

	@Test
	public void explore() throws Exception {
		login(1);
		CopyOfActivity_PlayVideo p = openCourse("会计基础精讲班");
		System.out.println(texts(p));
		p.findViewById(R.id.playsd).performClick();
		settle();
		System.out.println(get(Address.getPlayRecordUrl(1, 1)));
	}
}
