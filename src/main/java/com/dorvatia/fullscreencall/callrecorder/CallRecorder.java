/*
 * Builds a tabbed screen that hosts two activities of this package, one per entry in TABS, with
 * tab labels taken from a string-array resource. onCreate inflates the layout, wires the title
 * bar, requests an interstitial ad, creates the storage directory and then adds the tabs. Any
 * exception during directory creation or tab setup is logged and shown as a toast. The title bar's
 * left button finishes the activity, and onResume and onPause forward lifecycle events to
 * MobclickAgent.
 */
package com.dorvatia.fullscreencall.callrecorder;

import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.dorvatia.fullscreencall.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * Call recorder main activity.
 * @see TabActivity
 */
public class CallRecorder extends TabActivity {
	protected RelativeLayout mTitlebarView;
	protected FrameLayout mTitleLeftBtn;
	protected ImageView mTitleLeftIV;
	protected TextView mTitleLeftTV;
	protected FrameLayout mTitleRightBtn;
	protected ImageView mTitleRightIV;
	protected TextView mTitleRightTV;
	protected TextView mTitleTV;

	/**
	 * Tab labels loaded from R.array.record; entry i labels TABS[i], so the array needs at least
	 * as many entries as TABS.
	 */
	private String[] mTabsTitles;
	// Default storage location on sdcard
	public static final String DEFAULT_STORAGE_LOCATION = "/sdcard/callrecorder";

	// Tab identifiers
	private static final String[] TABS = { "Preferences", "CallLog" };
	/**
	 * Kept in a field so the load listener can check and show this same ad instance.
	 */
	PublisherInterstitialAd interstitialAd;
    /**
     * Initializes an interstitial ad and shows it as soon as it has loaded.
     * @see PublisherInterstitialAd
     */
    public void interstitialAdmob(){
	      interstitialAd = new PublisherInterstitialAd(this);
	      interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
	      
	      PublisherAdRequest request = new PublisherAdRequest.Builder().build();
	      
	      interstitialAd.loadAd(request);
	      
	      interstitialAd.setAdListener(new AdListener(){
	 
	    	 @Override
	         public void onAdLoaded() {
	              // onAdLoaded runs once loading finishes, and show() is still guarded by
	              // isLoaded().
	              if(interstitialAd.isLoaded()) {
	                    interstitialAd.show();
	              }       
	    	 }
	      });
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.callrecord_main);
		initTitlebar();
		// The ad request is issued before directory and tab setup, so it does not depend on them
		// succeeding.
		interstitialAdmob();
		File defaultDir = new File(DEFAULT_STORAGE_LOCATION);
		// This lookup sits outside the try block, so a missing array resource is not caught by the
		// handler below.
		mTabsTitles = getResources().getStringArray(R.array.record);
		try {
			defaultDir.mkdirs ();
			// Sets default tab to first
			setDefaultTab(0);
			TabHost tabHost = getTabHost();
			// Add the tabs to the Tab View
			for (int i=0; i < TABS.length; i++) {
				// Each TABS entry is both the tab tag and a simple class name, so "CallLog"
				// resolves to com.dorvatia.fullscreencall.callrecorder.CallLog.
				TabHost.TabSpec tabSpec = tabHost.newTabSpec(TABS[i]);
				ComponentName cn = new ComponentName("com.dorvatia.fullscreencall",                     		
				"com.dorvatia.fullscreencall.callrecorder." + TABS[i]);
				// Set which activity to create for the tab
				tabSpec.setContent(new Intent().setComponent(cn));
				// Set the name of the tab to display
				tabSpec.setIndicator (mTabsTitles[i]);					                     
				// Add the tab to the tabhost
				tabHost.addTab(tabSpec);
			}
		} catch (Exception e) {
			// Exceptions from mkdirs and from tab construction both end up here, and any tabs
			// added before the failure stay in place.
			Log.e("CallRecorder", "RecordService::makeOutputFile unable to create directory " +
					defaultDir + ": " + e);
					Toast.makeText(getApplicationContext(),
					"CallRecorder was unable to create the directory " +
							defaultDir + " to store recordings: " + e,
							Toast.LENGTH_LONG).show();
					
		}
	}
	
	/**
	 * Every title bar view is looked up inside cm_titlebar and null-checked, so a layout without
	 * the bar, or without one of its children, just skips that step. The right-side views are only
	 * stored in fields here.
	 */
	protected void initTitlebar() {
		mTitlebarView = (RelativeLayout) findViewById(R.id.cm_titlebar);
		if (null != mTitlebarView) {
			mTitleLeftBtn = (FrameLayout) mTitlebarView.findViewById(R.id.title_left_btn);
			mTitleLeftIV = (ImageView) mTitlebarView.findViewById(R.id.title_left_iv);
			mTitleLeftTV = (TextView) mTitlebarView.findViewById(R.id.title_left_tv);
			mTitleRightBtn = (FrameLayout) mTitlebarView.findViewById(R.id.title_right_btn);
			mTitleRightIV = (ImageView) mTitlebarView.findViewById(R.id.title_right_iv);
			mTitleRightTV = (TextView) mTitlebarView.findViewById(R.id.title_right_tv);
			mTitleTV = (TextView) mTitlebarView.findViewById(R.id.title_tv);
		
			if (null != mTitleLeftBtn) {
				mTitleLeftBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						clickLeftBtn(v);
					}
				});
			}
			
			if (null != mTitleLeftIV) {
				handleLeftIV(mTitleLeftIV);
			}
			
			if (null != mTitleTV) {
				handleTitleTV(mTitleTV);
			}
		}
	}
	
	protected void handleTitleTV(TextView tv) {
		// The hook methods below are protected, so a subclass can change the title, icon or click
		// behaviour by overriding them.
		tv.setText(R.string.tab_4);
	}
	
	protected void handleLeftIV(ImageView iv) {
		iv.setImageResource(R.drawable.btn_back_selector);
	}
	
	protected void clickLeftBtn(View view) {
		// The left title button closes this activity.
		finish();
	}
	/**
	 * A customized tab indicator layout showing the given title.
	 */
	public static class MyTabIndicator extends LinearLayout {
		public MyTabIndicator(Context context, String title) {
			super(context);
			// Passing this as the root attaches the inflated layout to this view, so tabView is
			// this view and tab_label must exist in callrecord_tab_indicator.
			View tabView = LayoutInflater.from(context).inflate(
					R.layout.callrecord_tab_indicator, this);
			// Set the title of the tab
			TextView tv = (TextView) tabView.findViewById(R.id.tab_label);
			tv.setText(title);
		}
	}
	protected void onResume() {
		super.onResume();
		// Each resume is matched by the MobclickAgent.onPause call in onPause.
		MobclickAgent.onResume(this);
	}
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private static final int SHOW_PREFERENCES = 1;
	/**
	 * Menu ids start at Menu.FIRST, and MENU_PREFERENCES is the next id after it.
	 */
	private static final int MENU_UPDATE = Menu.FIRST;
	private static final int MENU_PREFERENCES = MENU_UPDATE + 1;        
       
}
