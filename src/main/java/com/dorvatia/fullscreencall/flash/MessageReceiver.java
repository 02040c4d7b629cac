/*
 * Starts MessageReceivedService for each incoming SMS broadcast, but only when the device has a
 * camera flash and message flashing is enabled in ToggleFlashPrefs.
 */
package com.dorvatia.fullscreencall.flash;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MessageReceiver extends BroadcastReceiver {
	@SuppressWarnings("unused")
	private boolean hasFlash;
	public final static String SMS_RECEIVED_STRING = "android.provider.Telephony.SMS_RECEIVED";

	@SuppressLint("NewApi")
	@Override
	public void onReceive(Context context, Intent intent) {
		// Any exception, including one from a null action, is printed and swallowed, so the
		// broadcast never crashes the app.
		try {
			hasFlash = context.getPackageManager().hasSystemFeature(
					"android.hardware.camera.flash");
			if (hasFlash && ToggleFlashPrefs.getMessageEnable(context)) {
				String action = intent.getAction();
				if (action.equals(SMS_RECEIVED_STRING)) {
					context.startService(new Intent(context,
							MessageReceivedService.class));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
