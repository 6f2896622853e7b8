// Stand-in for Google Mobile Ads (play-services-ads): ads never load here.
package com.google.android.gms.ads;

public class AdSize {
	public static final AdSize SMART_BANNER = new AdSize();
}
