package com.dorvatia.fullscreencall;

import android.content.Intent;

import com.daldavel.BaseSplashActivity;

/**
 * The launcher: the splash counts down, then MainActivity opens.
 */
public class SplashActivity extends BaseSplashActivity {
	/**
	 * Called when the splash ends; finishing keeps back from returning to it.
	 */
	@Override
	protected void start() {
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}
