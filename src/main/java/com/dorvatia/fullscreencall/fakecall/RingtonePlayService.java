/*
 * Started, unbindable service that vibrates in a loop and plays the ringtone from
 * PreferenceUtil.getRingtoneUri until it is destroyed.
 */
package com.dorvatia.fullscreencall.fakecall;

import android.app.Service;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.IBinder;
import android.os.Vibrator;

public class RingtonePlayService extends Service {
	private Ringtone mRingtone = null;
	Vibrator mVibrator = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		if (null != mRingtone) {
			mRingtone.stop();
			mRingtone = null;
		}
		if (null != mVibrator) {
			mVibrator.cancel();
			mVibrator = null;
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		if (mVibrator != null) {
			// The pattern {800, 2000} with repeat index 0 waits 800 ms, vibrates 2000 ms and loops
			// until onDestroy cancels it.
			mVibrator.vibrate(new long[] { 800, 2000 }, 0);
		}
		// A repeated start stops the old ringtone before replacing it, so two never play at once.
		if (null != mRingtone) {
			mRingtone.stop();
		}
		mRingtone = RingtoneManager.getRingtone(this,
				PreferenceUtil.getRingtoneUri(this));
		if (null != mRingtone) {
			mRingtone.play();
		}
		return START_NOT_STICKY;
	}
}
