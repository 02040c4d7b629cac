/*
 * Builds the home screen on BaseActivity's order: initView hides the title bar's left button and
 * collects the three entry rows and the two switches, then initData starts FloatService and binds
 * the switches to ToggleFlashPrefs. Taps on the entry rows go to onClick, which opens the matching
 * screen; the switches write their stored flags as soon as they are toggled.
 */
package com.dorvatia.fullscreencall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.dorvatia.fullscreencall.callrecorder.CallRecorder;
import com.dorvatia.fullscreencall.fakecall.SelectCallingScreenActivity;
import com.dorvatia.fullscreencall.flash.ToggleFlashPrefs;
import com.dorvatia.fullscreencall.floatcall.FloatService;
import com.dorvatia.fullscreencall.floatcall.act.FloatMainAct;

/**
 * The home screen: starts FloatService and offers the caller picture, the flash alerts, the fake
 * call screen and the call recorder.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
	private Switch mFlashCall, mFlashMessage;

	@Override
	public int getContentLayoutRes() {
		return R.layout.activity_main;
	}

	@Override
	protected void handleTitleTV(TextView titleTV) {
		// Called from initTitlebar during onCreate, before initView.
		titleTV.setText(R.string.app_name);
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		// Relies on activity_main containing cm_titlebar; mTitleLeftBtn is set only when that view
		// exists.
		mTitleLeftBtn.setVisibility(View.GONE);
		findViewById(R.id.main_float).setOnClickListener(this);
		findViewById(R.id.main_calling_screen).setOnClickListener(this);
		findViewById(R.id.main_recorder).setOnClickListener(this);
		mFlashCall = (Switch) findViewById(R.id.main_flash_call);
		mFlashMessage = (Switch) findViewById(R.id.main_flash_message);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// Runs on every creation of this screen; starting a service that is already running only
		// delivers another start to it.
		startService(new Intent(this, FloatService.class));
		// The stored values are shown before the listeners below exist, so these initial
		// setChecked calls do not write the preferences back.
		mFlashCall.setChecked(ToggleFlashPrefs.getCallEnable(this));
		mFlashMessage.setChecked(ToggleFlashPrefs.getMessageEnable(this));
		mFlashCall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ToggleFlashPrefs.setCallEnable(MainActivity.this, isChecked);
			}
		});
		mFlashMessage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ToggleFlashPrefs.setMessageEnable(MainActivity.this, isChecked);
			}
		});
	}

	@Override
	public void onClick(View view) {
		// Only the three rows registered in initView use this listener; any other id falls through
		// and does nothing.
		switch (view.getId()) {
			case R.id.main_float:
				startActivity(new Intent(this, FloatMainAct.class));
				break;
			case R.id.main_calling_screen:
				startActivity(new Intent(this, SelectCallingScreenActivity.class));
				break;
			case R.id.main_recorder:
				startActivity(new Intent(this, CallRecorder.class));
				break;
		}
	}
}
