/*
 * Reports connectivity from the active network as an int flag.
 */
package com.velnedor.imageblur.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {
	/**
	 * @return 0 without a connection, 1 with one
	 */
	public static int hasDataConnection(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service and no active network both give 0.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() ? 1 : 0;
	}
}
