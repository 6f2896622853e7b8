// Stand-in for Google Mobile Ads (play-services-ads): ads never load here.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
	public static void initialize(Context context, String appId) {
	}
}
