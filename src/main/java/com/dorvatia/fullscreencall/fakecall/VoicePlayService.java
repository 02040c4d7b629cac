/*
 * Started, unbindable service that plays the audio at the voice path saved in PreferenceUtil once
 * per start, and stops and releases the player when destroyed.
 */
package com.dorvatia.fullscreencall.fakecall;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;

public class VoicePlayService extends Service {
	private MediaPlayer mMediaPlayer = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		releasePlayer();
	}

	private void releasePlayer() {
		if (null != mMediaPlayer) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String path = PreferenceUtil.getVoicePath(this);
		Uri uri = Uri.parse(path);
		// Each start stops and releases the previous player before it makes a new one.
		releasePlayer();
		mMediaPlayer = MediaPlayer.create(this, uri);
		// MediaPlayer.create returns null when the URI cannot be opened, for example an empty
		// saved path, and then nothing plays.
		if (null != mMediaPlayer) {
			mMediaPlayer.start();
		}
		return START_NOT_STICKY;
	}
}
