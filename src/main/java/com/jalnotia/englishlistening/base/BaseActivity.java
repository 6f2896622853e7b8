/*
 * Base for plain Activity screens that follows each close with a promotion. onStart fetches the
 * shared promoted-app list if it is still empty, and subclasses call initAds to add a banner and
 * possibly preload an interstitial. finish then hands over to showAds, which shows the loaded
 * interstitial, or else a promoted app's page, or else the rating screen. The interstitial field
 * links initAds to showAds; it stays null when initAds was not called or returned early.
 */
package com.jalnotia.englishlistening.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

import com.jalnotia.englishlistening.awabeapp.AdmodJalnotiaAppActivity;
import com.jalnotia.englishlistening.awabeapp.AppEntry;
import com.jalnotia.englishlistening.awabeapp.JalnotiaAppController;
import com.jalnotia.englishlistening.awabeapp.DefJalnotiaApp;
import com.jalnotia.englishlistening.awabeapp.RatingJalnotiaAppActivity;
import com.jalnotia.englishlistening.common.AdsUtil;
import com.jalnotia.koreanlistening.R;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import eaglecs.lib.common.UtilFunction;
import eaglecs.lib.common.UtilRandom;
import eaglecs.lib.common.WebserviceMess;
import com.jalnotia.englishlistening.controller.ReferenceControl;

import java.util.ArrayList;

public class BaseActivity extends Activity {
	protected InterstitialAd interstitial;
	@Override
	protected void onStart() {
		super.onStart();
		getAppList();

	}
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void finish() {
		// Finishing before showAds means the ad or promotion opens over the screen below rather
		// than over this one.
		super.finish();
		showAds();
	}

	public  void  showAds(){
		// Offline, nothing at all is shown, not even the rating screen.
		if (!UtilFunction.isOnline(this)) return;
		if(interstitial!=null && interstitial.isLoaded()){
			interstitial.show();
		}else{
			AppEntry app = getAppEntryAdmod( this);
			if (app!=null){
				Intent intent = new Intent(this, AdmodJalnotiaAppActivity.class);
				// The AppEntry travels as an intent extra, so AdmodJalnotiaAppActivity has to read
				// it back under this same key.
				intent.putExtra("EXTRA_APP_ENTRY",app);
				startActivity(intent);
			}else {
				if (!ReferenceControl.isRatedApp(this)){
					startActivity(new Intent(this, RatingJalnotiaAppActivity.class));
				}
			}
		}
	}

	private void getAppList(){
		if (DefJalnotiaApp.appList!=null && DefJalnotiaApp.appList.size()>0) return;
		WebserviceMess mess = new WebserviceMess();
		mess.setMessId(0);
		JalnotiaAppController controller= new JalnotiaAppController(this, new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// Runs on the main thread, because the Handler is built during onStart and takes
				// that thread's looper; the reply's data replaces the shared list.
				DefJalnotiaApp.appList  =  (ArrayList<AppEntry>) ((WebserviceMess) msg.obj).getData();
				return false;
			}
		}),mess);
		controller.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	protected void initAds(boolean isShowBanner){
		if (isShowBanner)AdsUtil.addAdMod(this, (ViewGroup) findViewById(R.id.lnAdmob));
		// Draws below 3 return here and leave interstitial unset, so showAds falls back to the
		// promoted app or the rating screen; the banner above is added either way.
		int ranAdmod= UtilRandom.random(0,9);
		if (ranAdmod<3)return;
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(this.getString(com.eaglecs.library.R.string.admod_id_full));
		Bundle extras = new Bundle();

		AdRequest adRequest = new AdRequest.Builder()
				.tagForChildDirectedTreatment(false)
				.addNetworkExtrasBundle(AdMobAdapter.class, extras)
				.addTestDevice("CE9C474B07D232021C33F50F582DF686")
				.build();
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();

			}
		});
		interstitial.loadAd(adRequest);
	}

	// first listed app that is not installed and was promoted fewer than two times
	private AppEntry getAppEntryAdmod(Context context){
		if (DefJalnotiaApp.appList==null || DefJalnotiaApp.appList.size()==0) return null;
		for (AppEntry app: DefJalnotiaApp.appList){
			if (!UtilFunction.isAppInstall(context, app.getStrpackage())){
				int count_pop= ReferenceControl.getIntValue(context, app.getStrpackage());
				if (count_pop<2) return  app;
			}
		}
		return  null;
	}

}
