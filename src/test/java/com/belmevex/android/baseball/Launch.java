/*
 * Runs Main through create, start, resume and visible under Robolectric, then prints the app name,
 * each child of the main layout, and the URLs sent to the WebView after launch and after teardown.
 * The page URL is read right after create, so later lifecycle steps cannot replace it.
 */
package com.belmevex.android.baseball;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The start: `mvn -q test -Dtest=Launch` runs Main as the launcher would and prints its screen. */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void start() {
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class);
		Main main = controller.create().get();
		WebView webView = main.findViewById(R.id.webview);
		// Read before start and resume, so this is the page loaded during create, not a later call
		// into the page.
		String page = shadowOf(webView).getLastLoadedUrl();
		controller.start().resume().visible();
		System.out.println(main.getString(R.string.app_name) + " is running; its screen holds:");
		LinearLayout layout = main.findViewById(R.id.mainLayout);
		for (int i = 0; i < layout.getChildCount(); i++) {
			View child = layout.getChildAt(i);
			// Sizes are only meaningful here because visible() has already laid out the views; the
			// WebView line shows its page instead of a size.
			System.out.println("  " + child.getClass().getSimpleName() + (child == webView ? " showing " + page
					: " " + child.getWidth() + "x" + child.getHeight() + " px"));
		}
		System.out.println("  sent to the page: " + shadowOf(webView).getLastLoadedUrl());
		controller.pause().stop().destroy();
		// Read after destroy to show what the page was sent last as the activity closed.
		System.out.println("Closed; last sent to the page: " + shadowOf(webView).getLastLoadedUrl());
	}
}
