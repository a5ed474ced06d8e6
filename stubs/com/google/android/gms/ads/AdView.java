// Stand-in for the Google Mobile Ads SDK (not the real one): the banner is a plain solid bar, no ad is fetched.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class AdView extends View {
	private String adUnitId;
	private AdSize adSize;

	public AdView(Context context) {
		super(context);
		setBackgroundColor(0xff3a6ea5);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
		requestLayout();
	}

	public void loadAd(AdRequest request) {
		Log.d(MobileAds.TAG, "banner " + adUnitId + " loaded for " + request.testDevices.size() + " test devices");
	}

	public void resume() {
	}

	public void pause() {
	}

	public void destroy() {
		Log.d(MobileAds.TAG, "banner " + adUnitId + " destroyed");
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = adSize == null ? 0 : Math.round(adSize.height * getResources().getDisplayMetrics().density);
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}
}
