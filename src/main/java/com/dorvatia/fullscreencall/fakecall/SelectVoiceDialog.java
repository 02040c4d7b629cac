/*
 * Plain Dialog that stores its constructor Context and only runs the inherited onCreate.
 */
package com.dorvatia.fullscreencall.fakecall;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

public class SelectVoiceDialog extends Dialog {
	private Context mContext = null;

	public SelectVoiceDialog(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
