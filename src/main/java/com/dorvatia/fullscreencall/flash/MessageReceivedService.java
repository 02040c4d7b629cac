package com.dorvatia.fullscreencall.flash;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.os.IBinder;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Blinks the camera flash on a timer when a message arrives, opening the camera lazily on the
 * first tick, and stops itself after flashRepeat blinks.
 */
public class MessageReceivedService extends Service {
	private Intent serviceIntent;
	private Camera camera;
	private Parameters params;

	private int flashCount = 0;
	private int flashRepeat = 2;
	private String from = "";
	int flashInterval;
	int flashDuration;

	boolean isCameraInUse = false;
	boolean isCameraOpen = false;

	boolean isFlashOn = false;

	private Timer timer;
	private TimerTask timerTask;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {

		if (camera != null) {
			camera.release();
			camera = null;

		}
		// The stored interval and duration are read crosswise; with defaults flashDuration is 0
		// and flashInterval is 250.
		flashDuration = ToggleFlashPrefs
				.getMSGFlashInterval(getApplicationContext());

		flashInterval = ToggleFlashPrefs
				.getMSGFlashDuration(getApplicationContext());
		flashRepeat = 4;

		super.onCreate();
	}

	@SuppressLint("NewApi")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		serviceIntent = intent;

		if (serviceIntent != null) {
			from = serviceIntent.getStringExtra("from");
			if (from != null && from.trim().length() > 0) {
				// A non-empty "from" extra overrides the settings: first tick after 150 ms, then
				// every 150 ms, with 2 flashes.
				flashDuration = 0;
				flashInterval = 150;
				flashRepeat = 2;
			}
		}

		// A message that arrives while the service still blinks replaces the running timer.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				toggleFlash();
			}
		};
		// A duration of 0 cannot be a timer period, so 150 ms is used instead.
		if (flashDuration == 0) {
			timer.schedule(timerTask, flashInterval, 150);
		} else {
			timer.schedule(timerTask, flashInterval, flashDuration);
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@SuppressLint("NewApi")
	private synchronized void toggleFlash() throws RuntimeException {
		try {
			// Opening the camera here also sets params; if the open fails, the camera is treated
			// as in use.
			isCameraInUse = isCameraInUse();
			if (isCameraInUse) {
				offFlash();
			} else {
				if (flashCount < flashRepeat) {
					List<String> flashModes = params.getSupportedFlashModes();
					if (!isFlashOn) {
						// check if flash available, then turn it on
						if (flashModes.contains(Parameters.FLASH_MODE_TORCH)
								|| flashModes.contains(Parameters.FLASH_MODE_OFF)
								|| flashModes.contains(Parameters.FLASH_MODE_ON)) {
							params.setFlashMode(Parameters.FLASH_MODE_TORCH);
							if (camera != null) {
								camera.setParameters(params);
								camera.startPreview();
							}
						}
						// Set even when no flash mode matched, so a flash is still counted.
						isFlashOn = true;
						flashCount++;
					}
				} else {
					stopService(new Intent(this, MessageReceivedService.class));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A camera that could not be opened leaves nothing to reopen; the next tick tries again.
			if (camera != null) {
				camera.release();
				camera = Camera.open();
			}
		}
	}

	/**
	 * Stopping the service from outside runs the same clean-up as stopping it after the last blink.
	 */
	@Override
	public void onDestroy() {
		stopService(new Intent(this, MessageReceivedService.class));
		super.onDestroy();
	}

	@SuppressLint("NewApi")
	@Override
	public boolean stopService(Intent name) {
		if (isFlashOn) {
			params = camera.getParameters();
			List<String> flashModes = params.getSupportedFlashModes();
			// check if flash available, then turn it off
			if (flashModes.contains(Parameters.FLASH_MODE_TORCH)
					|| flashModes.contains(Parameters.FLASH_MODE_OFF)
					|| flashModes.contains(Parameters.FLASH_MODE_ON)) {
				params.setFlashMode(Parameters.FLASH_MODE_OFF);
				camera.setParameters(params);
			}
			camera.stopPreview();
			isFlashOn = false;
			isCameraOpen = false;
			camera.release();
			camera = null;
		}

		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		if (isCameraOpen) {
			isCameraOpen = false;
		}
		if (isFlashOn) {
			isFlashOn = false;
		}
		if (camera != null) {
			camera.release();
			camera = null;
		}
		return super.stopService(name);
	}

	public void offFlash() {
		// params must already be set, which only happens after a successful isCameraInUse().
		params.setFlashMode(Parameters.FLASH_MODE_OFF);
		if (camera != null) {
			camera.setParameters(params);
			camera.stopPreview();
			camera.release();
			camera = null;
			isFlashOn = false;
			isCameraOpen = false;
		}
	}

	public boolean isCameraInUse() {
		try {
			// Opens the camera only once per open cycle; a camera already held counts as in use,
			// so that tick turns the torch off. offFlash clears both flags so the next tick
			// reopens it.
			if (camera == null && !isCameraOpen) {
				camera = Camera.open();
				params = camera.getParameters();
				isCameraOpen = true;
				return false;
			} else {
				return true;
			}
		} catch (Exception e) {
			return true;
		}
	}
}
