/*
 * Phone-state receiver that starts ToggleFlashService when an incoming call rings and stops it
 * when the call is answered or ends. It acts only when the device reports a camera flash and the
 * call switch in ToggleFlashPrefs is on.
 */
package com.dorvatia.fullscreencall.flash;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

public class CallReceiver extends BroadcastReceiver {
	private boolean hasFlash;
	public final static String PHONE_STATE_STRING = "android.intent.action.PHONE_STATE";
	private boolean isOffHook = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("ToggleFlash", "BR RECEIVE");
		
		String stateStr = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		
		Log.e("ToggleFlash", "getCallEnabled  "
				+ ToggleFlashPrefs.getCallEnable(context));
		
		hasFlash = context.getPackageManager().hasSystemFeature(
				"android.hardware.camera.flash");
		if (hasFlash && ToggleFlashPrefs.getCallEnable(context)) {
			if (stateStr.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
				// isOffHook stops repeated RINGING broadcasts seen by this receiver instance from
				// starting the service again; answering or hanging up clears it.
				if (!isOffHook) {
					Log.e("ToggleFlash", "CallReceiver Phone is ringing");
					Intent i = new Intent(context, ToggleFlashService.class);
					context.startService(i);
					isOffHook = true;
				}
			} else {
				// Answering (OFFHOOK) and hanging up (IDLE) take the same stop path.
				if (stateStr.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
					try {
						Intent i = new Intent(context, ToggleFlashService.class);
						context.stopService(i);
						isOffHook = false;
						Log.e("ToggleFlash", "CallReceiver CallReceived ");
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					if (stateStr.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
						Intent i = new Intent(context, ToggleFlashService.class);
						context.stopService(i);
						isOffHook = false;
					}
				}
			}
		}
	}
}
