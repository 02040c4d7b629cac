/*
 * Dialog subclass that holds the Context it was built with and otherwise behaves as the base
 * Dialog.
 */
package com.dorvatia.fullscreencall.fakecall;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

public class VoiceRecorderDialog extends Dialog {
	private Context mContext = null;

	public VoiceRecorderDialog(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
