/*
 * Starts the launcher tabs under Robolectric with native graphics, lets pending work run, then
 * prints every visible text and saves a PNG of the whole window.
 */
package com.talneren.niceloo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command runs this (not a test): the launcher inside Robolectric against the
 * stub server that start.sh runs as its own process; prints the shown texts, writes a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Activity_Tabs tabs = Robolectric.buildActivity(Activity_Tabs.class).setup().get();
		// Ten settle rounds give the screen's server answers time to fill the lists; the count is
		// fixed, not tied to any condition.
		for (int i = 0; i < 10; i++) {
			AppTest.settle();
		}
		View decor = tabs.getWindow().getDecorView();
		print(decor);
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The screenshot system property picks the path, defaulting to target/screenshot.png;
		// FileOutputStream creates no folders, so the folder must exist.
		String file = System.getProperty("screenshot", "target/screenshot.png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: " + file);
	}

	/** Prints the texts of the page on the screen, its scrolled part too (not the pages beside it). */
	private static void print(View v) {
		int[] xy = new int[2];
		v.getLocationOnScreen(xy);
		// Skips views that are hidden or lie wholly outside the root's horizontal span, such as
		// the pager's neighbouring pages, along with all their children.
		if (!v.isShown() || xy[0] >= v.getRootView().getWidth() || xy[0] + v.getWidth() <= 0) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("screen: " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
		}
	}
}
