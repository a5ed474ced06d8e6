/*
 * Checks Main's behaviour under Robolectric through the JavaScript bridge, the WebView clients,
 * key events and lifecycle calls. Before each test, launch() creates Main, asserts it loaded the
 * bundled index page, runs it to visible, and fetches the bridge object registered under
 * "android". Tests then reach the page through sent(), which drains the main looper first, and
 * reach ad and storage activity through logs() on the "Ads" and "BaseballFree" tags. Some tests
 * clear ShadowLog first so that only the call under test is inspected.
 */
package com.belmevex.android.baseball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	private ActivityController<Main> controller;
	private Main main;
	private WebView webView;
	private Main.AndroidJavaScriptInterface bridge;

	@Before
	public void launch() {
		controller = Robolectric.buildActivity(Main.class).create();
		main = controller.get();
		webView = main.findViewById(R.id.webview);
		assertEquals("file:///android_asset/index.html", shadowOf(webView).getLastLoadedUrl());
		controller.start().resume().visible();
		// "android" is the name the page's script uses, so a wrong name here yields null and fails
		// the first test.
		bridge = (Main.AndroidJavaScriptInterface) shadowOf(webView).getJavascriptInterface("android");
	}

	private String sent() {
		// Work posted to the main thread runs only when the looper is idled, so without this the
		// last URL can still be an older one.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(webView).getLastLoadedUrl();
	}

	private static List<String> logs(String tag) {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
		return messages;
	}

	private List<View> banners() {
		LinearLayout layout = main.findViewById(R.id.mainLayout);
		List<View> banners = new ArrayList<>();
		for (int i = 0; i < layout.getChildCount(); i++) {
			// Counting AdView children lets tests check that exactly one banner exists, including
			// after a configuration change.
			if (layout.getChildAt(i) instanceof AdView) banners.add(layout.getChildAt(i));
		}
		return banners;
	}

	@Test
	public void launchShowsThePageWithBridgeAndBanner() throws Exception {
		assertTrue(main.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertTrue(webView.getSettings().getJavaScriptEnabled());
		assertNotNull(bridge);
		// The first call the page gets after launch and resume is start().
		assertEquals("javascript:start()", sent());
		assertEquals(1, banners().size());
		// open throws if index.html is missing from the assets, which fails this test through its
		// throws clause.
		main.getAssets().open("index.html").close();
	}

	@Test
	public void storedValuesAreEscapedSentBackAndOutliveTheActivity() {
		bridge.storeValue("best", "7");
		// The quote in the key and the backslash and quote in the value exercise escaping: a\b'c
		// must arrive as 'a\\b\'c' inside the JavaScript call.
		bridge.storeValue("it's", "a\\b'c");
		ShadowLog.clear();
		bridge.loadAll("f");
		// Each stored pair is logged as a call to f with key and value, and the last URL actually
		// loaded is a bare f() with no arguments.
		assertEquals("javascript:f()", sent());
		List<String> log = logs("BaseballFree");
		assertTrue(log.contains("javascript:f('best','7')"));
		assertTrue(log.contains("javascript:f('it\\'s','a\\\\b\\'c')"));

		// The value is removed, then the activity is destroyed and relaunched, to show stored
		// values outlive the instance while removed ones stay gone.
		bridge.removeValue("best");
		controller.pause().stop().destroy();
		launch();
		ShadowLog.clear();
		bridge.loadAll("g");
		assertEquals("javascript:g()", sent());
		log = logs("BaseballFree");
		assertTrue(log.contains("javascript:g('it\\'s','a\\\\b\\'c')"));
		assertFalse(log.contains("javascript:g('best','7')"));
	}

	@Test
	public void sendMailStartsASendIntentWithTheAddressOnlyWhenGiven() {
		bridge.sendMail("Score", "I scored 5", "me@example.org");
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, intent.getAction());
		assertEquals("text/plain", intent.getType());
		assertEquals("Score", intent.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("I scored 5", intent.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("me@example.org", intent.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		// With a null address, the send intent carries no EXTRA_EMAIL at all rather than an empty
		// one.
		bridge.sendMail("Score", "I scored 5", null);
		assertFalse(shadowOf(main).getNextStartedActivity().hasExtra(Intent.EXTRA_EMAIL));
	}

	private void pressBack() {
		// Both the down and up events are dispatched, as a real key press would, so the test holds
		// whichever event Main reacts to.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void backGoesToThePageOnlyWhileItCancelsTheBackKey() {
		// While the page cancels the back key, back becomes a call to onBackKey() and the activity
		// keeps running; once this is false, back finishes it.
		bridge.cancelBackKey(true);
		pressBack();
		assertEquals("javascript:onBackKey()", sent());
		assertFalse(main.isFinishing());

		bridge.cancelBackKey(false);
		pressBack();
		assertTrue(main.isFinishing());
	}

	@Test
	public void webLinksOpenOutsideAndFileLinksInTheWebView() {
		// The current URL is kept to prove an outside link starts a VIEW intent without changing
		// what the WebView loaded.
		String page = sent();
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://example.org/rules"));
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://example.org/rules", intent.getDataString());
		assertEquals(page, sent());

		// A file URL is loaded in the WebView itself, and no activity is started.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "file:///android_asset/index.html#menu");
		assertEquals("file:///android_asset/index.html#menu", sent());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void interstitialIsShownAndTheNextOneRequested() {
		ShadowLog.clear();
		bridge.interstitial();
		shadowOf(Looper.getMainLooper()).idle();
		List<String> log = logs("Ads");
		// Exactly two entries: showing the ad closes it, and the close handler requests the next
		// interstitial, so "shown" comes before "loaded".
		assertEquals(2, log.size());
		assertTrue(log.get(0).endsWith(" shown"));
		assertTrue(log.get(1).endsWith(" loaded"));
	}

	@Test
	public void lifecycleTellsThePageRenewsTheBannerAndConfirmsAlerts() {
		// Going through pause and stop sends pause() to the page.
		controller.pause().stop();
		assertEquals("javascript:pause()", sent());
		controller.restart().resume();

		View banner = banners().get(0);
		Configuration landscape = new Configuration(main.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		ShadowLog.clear();
		// On rotation the old banner is destroyed first, and a new banner replaces it, still as
		// the only AdView in the layout.
		controller.configurationChange(landscape);
		assertTrue(logs("Ads").get(0).endsWith(" destroyed"));
		assertEquals(1, banners().size());
		assertNotSame(banner, banners().get(0));

		// A one-element array lets the lambda record the value passed back when the alert is
		// confirmed.
		boolean[] confirmed = {false};
		JsResult result = new JsResult(r -> confirmed[0] = r.getResult());
		// onJsAlert returns true, meaning Main handles the alert itself, and it confirms the
		// result.
		assertTrue(shadowOf(webView).getWebChromeClient().onJsAlert(webView, "file:///android_asset/index.html", "hi", result));
		assertTrue(confirmed[0]);
	}
}
