// Stand-in for the Google Mobile Ads SDK (not the real one).
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdClosed() {
	}
}
