/*
 * Lists the file names in CallRecorder's storage folder once, on creation, sorted in
 * case-sensitive String order.
 */
package com.dorvatia.fullscreencall.callrecorder;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import java.io.File;
import java.util.Arrays;

/**
 * CallRecorder's second tab: the recordings found in the storage folder, by name.
 */
public class CallLog extends ListActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String[] names = new File(CallRecorder.DEFAULT_STORAGE_LOCATION).list();
		// File.list gives null when the folder is missing or unreadable; the empty array keeps
		// sorting and the adapter working.
		if (names == null) {
			names = new String[0];
		}
		Arrays.sort(names);
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}
}
