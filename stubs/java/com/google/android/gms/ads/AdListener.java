// Stand-in for Google Mobile Ads (play-services-ads): ads never load, so no event is ever sent.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}
}
