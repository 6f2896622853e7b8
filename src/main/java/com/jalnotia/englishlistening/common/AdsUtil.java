/*
 * Places one adaptive-width AdMob banner into a given container and starts loading it. It returns
 * the AdView, or null when there is no container or the device is offline.
 */
package com.jalnotia.englishlistening.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.eaglecs.library.R;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import eaglecs.lib.common.UtilFunction;

public class AdsUtil {
	public static AdView addAdMod(Activity act, ViewGroup viewGroup){
		if (viewGroup==null) return null;
		if (!UtilFunction.isOnline(act)){
			ViewGroup viewParent = (ViewGroup)viewGroup.getParent();
			// Offline, the container's parent is hidden instead of the container, so the whole ad
			// area collapses; the container must therefore sit inside a ViewGroup.
			viewParent.setVisibility(View.GONE);
			return  null;
		}
		// Clearing first keeps repeated calls from stacking banners.
		viewGroup.removeAllViews();
		AdView adView = new AdView(act);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(act.getString(R.string.admod_id_banner));
		adView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		viewGroup.addView(adView);
		Bundle extras = new Bundle();
		AdRequest adRequest = new AdRequest.Builder()
				.tagForChildDirectedTreatment(false)
				.addNetworkExtrasBundle(AdMobAdapter.class, extras)
				.addTestDevice("CE9C474B07D232021C33F50F582DF686")
				.build();
		adView.loadAd(adRequest);
		return  adView;
	}
}
