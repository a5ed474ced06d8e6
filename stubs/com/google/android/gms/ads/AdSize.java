// Stand-in for the Google Mobile Ads SDK (not the real one): a banner's height in dp; it takes the full width.
package com.google.android.gms.ads;

public class AdSize {
	public static final AdSize SMART_BANNER = new AdSize(50);

	final int height;

	private AdSize(int height) {
		this.height = height;
	}
}
