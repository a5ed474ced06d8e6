// Stand-in for the Google Mobile Ads SDK (not the real one): nothing is fetched or shown from the network.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
	static final String TAG = "Ads";

	public static void initialize(Context context, String applicationId) {
		Log.d(TAG, "initialize " + applicationId);
	}
}
