/*
 * Dialog that keeps the Context given to its constructor and adds nothing to the base Dialog
 * creation.
 */
package com.dorvatia.fullscreencall.fakecall;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

public class SelectImageDialog extends Dialog {
	private Context mContext = null;

	public SelectImageDialog(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
