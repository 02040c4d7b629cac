/*
 * getInstance builds a new object on every call from the current display metrics, so the sizes
 * match the orientation at the time of that call.
 */
package com.dorvatia.fullscreencall.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen's size in pixels.
 */
public class MySystemParams {
	public int screenWidth;
	public int screenHeight;

	public static MySystemParams getInstance(Context context) {
		MySystemParams params = new MySystemParams();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		params.screenWidth = dm.widthPixels;
		params.screenHeight = dm.heightPixels;
		return params;
	}
}
