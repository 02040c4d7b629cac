/*
 * Wraps one AdMob interstitial. Each creation starts a load, and the listener records in adStatus
 * whether the last load succeeded. Closing an ad discards it and loads a fresh one, and onResume
 * retries after a failed load.
 */
package com.my.myads;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class PopAdmobView {
	private static String AD_UNIT_ID_POPUP="ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	private InterstitialAd interstitial;
	/**
	 * Starts true, so callers treat the ad as available until a load fails.
	 */
	private boolean adStatus = true;
	private Activity activity;
	
	public PopAdmobView(Activity activity) {
		this.activity = activity;
		createAd();
	}
	public void onResume(){
		// an ad that failed to load is requested again when the screen comes back
		if (!adStatus) {
			createAd();
		}
	}
	public void onPause(){
		
	}
	public boolean getAdStatus(){
		return adStatus;
	}
	
	private void createAd(){
		interstitial = new InterstitialAd(activity);
		interstitial.setAdUnitId(AD_UNIT_ID_POPUP);
		interstitial.setAdListener(listener);
		interstitial.loadAd(new AdRequest.Builder().build());
	}
	
	private AdListener listener = new AdListener() {
		@Override
		public void onAdClosed() {
			super.onAdClosed();
			Log.i("admob", "Ad interstitial is closed");
			interstitial = null;
			// Loads a replacement right away so the next show has a ready ad.
			createAd();
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			Log.e("admob", "Ad interstitial failed");
			adStatus = false;
			
		}
		@Override
		public void onAdLoaded() {
			Log.w("admob", "Ad interstitial ok");
			adStatus = true;
		}
	};
	
	public void showInterstitial() {
	    // Shows only when loaded. Otherwise the call does nothing.
	    activity.runOnUiThread(new Runnable() {
	            public void run() {
	                if (interstitial != null && interstitial.isLoaded()) {
	                    interstitial.show();
	                }
	            }
	    });
	}
}
