// Stand-in for the Google Mobile Ads SDK (not the real one): loadAd leaves an ad loaded at once;
// show() stands for the ad being shown and closed by the user.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
	private String adUnitId;
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		loaded = true;
		Log.d(MobileAds.TAG, "interstitial " + adUnitId + " loaded");
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded) return;
		loaded = false;
		Log.d(MobileAds.TAG, "interstitial " + adUnitId + " shown");
		if (listener != null) listener.onAdClosed();
	}
}
