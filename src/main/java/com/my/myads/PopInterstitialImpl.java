/*
 * Picks an interstitial by weight, giving id 1 a weight of 100 while AdMob's last load succeeded
 * and 0 after a failure, with id 2 getting the remainder. Both ids end in the same AdMob show
 * call.
 */
package com.my.myads;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PopInterstitialImpl {
	private List<Ad> list;
	private PopAdmobView popAdmobView;
	private int currentId;
	private Activity activity;
	
	public PopInterstitialImpl(Activity activity) {
		popAdmobView = new PopAdmobView(activity);
		this.activity = activity;
	}
	
	public void setWeight(int weight1, int weight2){
		list = new ArrayList<Ad>();
		list.add(new Ad(1, weight1));
		list.add(new Ad(2, weight2));
		Compare comparator = new Compare();
		// Ascending order puts the zero weight first. For example, with weights (100, 0) the list
		// becomes [id 2, id 1]; AdStrategy then draws x in 1..100, which falls in (0,100] and
		// returns id 1.
		Collections.sort(list, comparator);
	}
	
	public void strategyAd(){

		int weight1 = 100;
		if(popAdmobView.getAdStatus() == false){
			weight1 = 0;
		}
		
		setWeight(weight1, 100-weight1);

		currentId = AdStrategy.getAd(list);
		switch(currentId){
		case 1:
			//Start Admob Interstitial
			Log.e("Admob", "Show Admob Interstitial......................");
			popAdmobView.showInterstitial();
			break;
		case 2:
			Log.e("StartApp", "Show StartApp Interstitial..................");
			popAdmobView.showInterstitial();
			break;
		}
	}

	public void onStart() {
		
		
	}

	public void onStop() {
		
	}

	public void onDestroy() {
		
	}

	public boolean onBackPressed() {
		
		return false;
	}

	public void onResume() {
		popAdmobView.onResume();
		
	}

	public void onPause() {
		popAdmobView.onPause();
		
	}
}
