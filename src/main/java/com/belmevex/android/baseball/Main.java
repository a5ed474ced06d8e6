/*
 * Runs a game from a bundled HTML page inside a full-screen WebView, with a banner ad and an
 * interstitial ad around it. The page reaches native features through the object registered as
 * "android". Through it the page saves key/value pairs in the activity's private preferences and
 * reads them back through a JavaScript callback, sends mail through a share intent, shows
 * interstitials and can take over the back key. Lifecycle callbacks call the page's start() and
 * pause() functions and pass resume, pause and destroy on to the banner. Bridge calls arrive off
 * the UI thread, so any work that touches the WebView or the ads is posted to mHandler.
 */
package com.belmevex.android.baseball;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.Map;

public class Main extends Activity {

	private static final String LOG_TAG = "BaseballFree";

	private WebView mWebView;
	/**
	 * Built while the activity is constructed on the main thread, so runnables posted here run on
	 * the UI thread.
	 */
	private Handler mHandler = new Handler();

	private static final String AD_UNIT_ID = "YOUR_BANNER_AD_UNIT_ID";

	private AdView adView = null;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);

		MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

		// Must follow setContentView, because createAdView looks up mainLayout in the inflated
		// layout.
		createAdView();

		// load webview
		mWebView = findViewById(R.id.webview);
		WebSettings settings = mWebView.getSettings();
		settings.setSaveFormData(false);
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(false);

		mWebView.setWebChromeClient(new MyWebChromeClient());
		// Only methods marked @JavascriptInterface are visible to the page, under the global name
		// android.
		mWebView.addJavascriptInterface(new AndroidJavaScriptInterface(), "android");
		mWebView.clearCache(true);
		mWebView.setBackgroundColor(0xff202020);
		mWebView.loadUrl("file:///android_asset/index.html");
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!url.toLowerCase().startsWith("http1") && !url.toLowerCase().startsWith("https1")
						&& !url.toLowerCase().startsWith("file")) {
					try {
						Uri uri = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					} catch (Exception e) {
						Log.d(LOG_TAG, "Webview Error:" + e.getMessage());
					}
				} else {
					mWebView.loadUrl(url);
				}
				// Returning true in both branches tells the WebView that this method has handled
				// the navigation itself.
				return true;
			}
		});

		// Each time an interstitial is closed, a fresh one is requested, so a later
		// showInterstitial call only succeeds once that reload has finished.
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				requestNewInterstitial();
			}
		});
		requestNewInterstitial();
	}

	/**
	 * Both the banner and the interstitial use this request, so the listed device IDs receive test
	 * ads for both.
	 */
	private AdRequest createAdRequest() {
		return new AdRequest.Builder()
				.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
				.addTestDevice("8117C18BCE54B2D9E2D25BB6BF787332")
				.addTestDevice("8F869C55B31562E9A6C4690BB47B23F8")
				.addTestDevice("B52B2B616C294B64F35E447D94444A91")
				.addTestDevice("7C2CCE7A8C32EC1AB517DA649135BECB")
				.addTestDevice("0989777BCBA17B682D2BA89190E52415")
				.addTestDevice("31739B8A8BFA8A12EC5B16AB9937B90F")
				.addTestDevice("72DB5B8C2DA607C878C2CE22DAA91C38")
				.addTestDevice("6D0BF071924538B6B73C6D727819C675")
				.addTestDevice("FCD30203521E4FA747854122AA025871")
				.build();
	}

	private InterstitialAd mInterstitialAd;
	private void requestNewInterstitial() {
		mInterstitialAd.loadAd(createAdRequest());
	}

	private void showInterstitial() {
		// If no ad has loaded yet, the request is dropped and is not retried.
		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		}
	}

	/**
	 * An existing banner is removed from mainLayout and destroyed before the new one is added, so
	 * repeated calls never leave two banners in the layout.
	 */
	private void createAdView() {
		LinearLayout layout = findViewById(R.id.mainLayout);
		if (adView != null) {
			layout.removeView(adView);
			adView.destroy();
			adView = null;
		}
		adView = new AdView(this);
		adView.setAdUnitId(AD_UNIT_ID);
		adView.setAdSize(AdSize.SMART_BANNER);
		layout.addView(adView);
		adView.loadAd(createAdRequest());
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// A new SMART_BANNER is built so that its size matches the new screen width.
		createAdView();
		Log.d(LOG_TAG ,"New Ad");
	}

	/**
	 * Set by the page through cancelBackKey. While it is true, the first back press goes to the
	 * page's onBackKey() instead of the default back handling.
	 */
	private boolean backKeyCanceled = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A zero repeat count means that holding the key down triggers this only once.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			if (backKeyCanceled) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mWebView.loadUrl("javascript:" + "onBackKey()");
					}
				});
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		if (adView != null) {
			adView.resume();
		}
		mWebView.loadUrl("javascript:" + "start()");
		super.onResume();
	}

	@Override
	public void onPause() {
		if (adView != null) adView.pause();
		super.onPause();
	}

	@Override
	public void onStop() {
		// The page is paused in onStop rather than onPause, so it keeps running while only partly
		// covered. A resume that follows a pause without a stop still calls start().
		mWebView.loadUrl("javascript:" + "pause()");
		super.onStop();
	}

	@Override
	public void onDestroy() {
		if (adView != null) adView.destroy();
		super.onDestroy();
	}

	final class AndroidJavaScriptInterface {
		@JavascriptInterface
		public void sendMail(String subject, String message, String to) {
			try {
				final Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				// With a null recipient the mail app opens with the To field empty. Errors, such
				// as no app handling ACTION_SEND, are only logged.
				if (to != null)
				intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
				intent.putExtra(Intent.EXTRA_SUBJECT, subject);
				intent.putExtra(Intent.EXTRA_TEXT, message);
				startActivity(intent);
			} catch (Exception e) {
				Log.d(LOG_TAG, "Send Mail Error: " + e);
			}
		}

		@JavascriptInterface
		public void loadAll(String functionName) {
			Log.d(LOG_TAG, "Load All");
			@SuppressWarnings("unchecked")
			final Map<String, String> storage = (Map<String, String>) getPreferences(MODE_PRIVATE).getAll();
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					for (String key : storage.keySet()) {
						// escape backslashes and quotes so the strings stay inside the JS literals
						String value = storage.get(key).replace("\\", "\\\\").replace("'", "\\'");
						String escapedKey = key.replace("\\", "\\\\").replace("'", "\\'");
						Log.d(LOG_TAG, value);
						// One call per entry. For example, key "k" with value it's becomes
						// javascript:cb('k','it\'s'). The final call with no arguments marks the
						// end of the list.
						String call = "javascript:" + functionName + "('" + escapedKey + "','" + value + "')";
						Log.d(LOG_TAG, call);
						mWebView.loadUrl(call);
					}
					mWebView.loadUrl("javascript:" + functionName + "()");
				}
			});
		}

		@JavascriptInterface
		public void storeValue(String key, String value) {
			SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
			editor.putString(key, value);
			// commit writes synchronously, so a later loadAll sees the value.
			editor.commit();
			Log.d(LOG_TAG, "Stored: " + key + ": " + value);
		}

		@JavascriptInterface
		public void removeValue(String key) {
			SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
			editor.remove(key);
			editor.commit();
			Log.d(LOG_TAG, "Removed: " + key);
		}

		@JavascriptInterface
		public void cancelBackKey(boolean cancel) {
			backKeyCanceled = cancel;
		}

		@JavascriptInterface
		public void interstitial() {
			// The ad must be shown from the UI thread, not from the bridge thread.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					showInterstitial();
				}
			});
		}
	}

	final class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			Log.d(LOG_TAG, message);
			result.confirm();
			return true;
		}
	}
}
