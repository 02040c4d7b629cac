/*
 * Shows one padded TextView built in code, with no layout file, whose text is record_location
 * filled with CallRecorder's folder.
 */
package com.dorvatia.fullscreencall.callrecorder;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.dorvatia.fullscreencall.R;

/**
 * CallRecorder's first tab: where the recordings are kept.
 */
public class Preferences extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView location = new TextView(this);
		location.setPadding(32, 32, 32, 32);
		location.setText(getString(R.string.record_location, CallRecorder.DEFAULT_STORAGE_LOCATION));
		setContentView(location);
	}
}
