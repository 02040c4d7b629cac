package com.dorvatia.fullscreencall.utils;

import android.app.Activity;

public class StatusBarUtils {
	/** The status bar's height in pixels, 0 when the system does not give it. */
	public static int getStatusHeight(Activity activity) {
		// getIdentifier gives 0 when the resource is absent, which leads to 0 pixels.
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
	}
}
