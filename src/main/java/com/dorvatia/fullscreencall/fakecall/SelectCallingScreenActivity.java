/*
 * Lets the user pick one of two calling screen looks shown as images. On creation it marks the
 * stored choice as selected. A tapped choice is saved through PreferenceUtil and the activity
 * closes. Resume and pause are reported to MobclickAgent.
 */
package com.dorvatia.fullscreencall.fakecall;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dorvatia.fullscreencall.R;
import com.umeng.analytics.MobclickAgent;

public class SelectCallingScreenActivity extends Activity {
	/**
	 * These values are stored under PreferenceUtil's calling screen key, which defaults to
	 * CALLING_SCREEN_GOOGLE.
	 */
	public static final int CALLING_SCREEN_SAMSUNG = 101;
	public static final int CALLING_SCREEN_GOOGLE = 102;

	private ImageView mScreenImageSamsung = null;
	private ImageView mScreenImageGoogle = null;

	/**
	 * Handles taps on the two images. Selection state is set before finish, so it is correct while
	 * the activity closes. Any other view id does nothing.
	 */
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.screen_image_samsung:
			mScreenImageSamsung.setSelected(true);
			mScreenImageGoogle.setSelected(false);
			PreferenceUtil.setCallingScreen(this, CALLING_SCREEN_SAMSUNG);
			finish();
			break;
		case R.id.screen_image_google:
			mScreenImageSamsung.setSelected(false);
			mScreenImageGoogle.setSelected(true);
			PreferenceUtil.setCallingScreen(this,
					CALLING_SCREEN_GOOGLE);
			finish();
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_calling_screen_activity);
		mScreenImageSamsung = (ImageView) findViewById(R.id.screen_image_samsung);
		mScreenImageGoogle = (ImageView) findViewById(R.id.screen_image_google);
		
		// A stored value that matches neither constant leaves both images unselected.
		if (PreferenceUtil.getCallingScreen(this) == CALLING_SCREEN_SAMSUNG) {
			mScreenImageSamsung.setSelected(true);
			mScreenImageGoogle.setSelected(false);
		} else if (PreferenceUtil.getCallingScreen(this) == CALLING_SCREEN_GOOGLE) {
			mScreenImageSamsung.setSelected(false);
			mScreenImageGoogle.setSelected(true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
