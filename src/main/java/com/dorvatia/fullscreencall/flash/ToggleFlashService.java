/*
 * Blinks the camera torch while an incoming call rings. Each start resets the camera, registers a
 * call-state listener that writes callState, and starts a Timer whose task calls toggleFlash.
 * Ticks alternate: one tick opens the camera and turns the torch on if callState is ringing, and
 * the next finds the camera held and releases it through offFlash. onDestroy and stopService
 * cancel the timer, turn the torch off and release the camera.
 */
package com.dorvatia.fullscreencall.flash;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.media.AudioManager;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ToggleFlashService extends Service {
	final String SMS_RECEIVED_STRING = "android.provider.Telephony.SMS_RECEIVED";

	/**
	 * Written by the listener callback and read by toggleFlash on the Timer thread; onCreate seeds
	 * it from getCallState.
	 */
	int callState;
	AudioManager audioManager;
	TelephonyManager telephonyManager;
	boolean isCameraInUse = false;

	Intent serviceIntent;
	Timer timer;
	TimerTask timerTask;
	int flashDuration;
	int flashInterval;
	boolean isCameraOpen = false;
	boolean isFlashOn = false;
	Camera.Parameters params;
	private Camera camera;
	private PhoneStateListener phoneStateListener;

	
	/**
	 * Opens the camera only when none is held, and returns false only when that open succeeds,
	 * filling params. A camera still held from the last tick, a failed open or a null result all
	 * give true, which toggleFlash answers with offFlash.
	 */
	public boolean isCameraInUse() {
		boolean res = true;
		try {
			if (camera == null && !isCameraOpen) {
				camera = Camera.open();
				if (camera != null) {
					params = camera.getParameters();
					isCameraOpen = true;
					res = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	private void stopListeningToCalls() {
		if (phoneStateListener != null) {
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
	}

	public void messageReceived() {

	}

	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		callState = telephonyManager.getCallState();

		// Read once in onCreate, so preference changes apply only after the service is recreated;
		// flashDuration becomes the timer period and flashInterval the first delay.
		flashDuration = ToggleFlashPrefs.getCallFlashInterval(getApplicationContext());
		flashInterval = ToggleFlashPrefs.getCallFlashDuration(getApplicationContext());

		super.onCreate();
	}

	@Override
	public void onDestroy() {
		Log.e("Toggle", "ToggleFlash Destroy");
		stopListeningToCalls();
		try {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			// Sets the off mode only when the device lists torch, off or on, then releases the
			// camera.
			if (isFlashOn && camera != null) {
				isFlashOn = false;
				isCameraOpen = false;
				params = camera.getParameters();
				List<String> flashModes = params.getSupportedFlashModes();
				if (flashModes.contains(Parameters.FLASH_MODE_TORCH) || flashModes.contains(Parameters.FLASH_MODE_OFF) || flashModes.contains(Parameters.FLASH_MODE_ON)) {
					params.setFlashMode(Parameters.FLASH_MODE_OFF);
					camera.setParameters(params);
				}
				camera.release();
				camera = null;
			}
			// A tick that found no ringing call may have opened the camera without the torch.
			if (camera != null) {
				camera.release();
				camera = null;
			}
		} catch (Exception e) {
			// A failure above still releases the camera here, so it is not left held.
			if(camera != null){
				camera.release();
				camera = null;
			}
			e.printStackTrace();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The camera and flags are reset so the first tick of the new timer opens the camera
		// afresh.
		if (camera != null) {
			camera.release();
			camera = null;
		}
		isCameraOpen = false;
		isFlashOn = false;
		serviceIntent = intent;
		// A new start replaces the previous timer and call-state listener.
		if (timer != null) {
			timer.cancel();
		}
		stopListeningToCalls();
		// Keeps callState current for the timer thread. Any state other than ringing or off-hook
		// is stored as idle.
		phoneStateListener = new PhoneStateListener() {
			public void onCallStateChanged(int state, String incomingNumber) {
				switch (state) {
				case TelephonyManager.CALL_STATE_RINGING:
					callState = TelephonyManager.CALL_STATE_RINGING;
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					callState = TelephonyManager.CALL_STATE_OFFHOOK;
					break;
				default:
					callState = TelephonyManager.CALL_STATE_IDLE;
				}
			}
		};
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				Log.w("ToggleFlashServer", "toggleFlash..... ");
				toggleFlash();
			}
		};
		
		// 未设置间隔时默认每 1.5 秒切换一次
		if(flashDuration == 0){
			// Timer.schedule rejects a non-positive period, hence 1500 ms for a zero setting; with
			// flashInterval 500 and flashDuration 0, ticks come at 500 ms, 2000 ms, 3500 ms and so
			// on.
			timer.schedule(timerTask, flashInterval, 1500);
		}else{
			timer.schedule(timerTask, flashInterval, flashDuration);
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public boolean stopService(Intent name) {
		try {
			if (timerTask != null) {
				timerTask.cancel();
				timerTask = null;
			}
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			if (isFlashOn && camera != null) {
				isFlashOn = false;
				isCameraOpen = false;
				params = camera.getParameters();
				List<String> flashModes = params.getSupportedFlashModes();
				if (flashModes.contains(Parameters.FLASH_MODE_TORCH) || flashModes.contains(Parameters.FLASH_MODE_OFF) || flashModes.contains(Parameters.FLASH_MODE_ON)) {
					params.setFlashMode(Parameters.FLASH_MODE_OFF);
					camera.setParameters(params);
				}
				camera.release();
				camera = null;
			}
			isCameraOpen = false;
			isFlashOn = false;
			if(camera != null){
				camera.release();
				camera = null;
			}
			if (serviceIntent != null) {
				return super.stopService(serviceIntent);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if(camera != null){
				camera.release();
				camera = null;
			}
			camera = null;
		}
		return super.stopService(name);
	}

	/**
	 * Runs on the Timer thread each tick; any exception is printed and ends that tick.
	 */
	public synchronized void toggleFlash() {
		try {
			isCameraInUse = isCameraInUse();
			if(isCameraInUse){
				offFlash();
				Log.e("ToggleFlashServer", "is isCameraInUse " );
				return;
			}
			if (callState != TelephonyManager.CALL_STATE_RINGING) {
				Log.e("ToggleFlashServer", "callState is 1 ");
				return;
			}

			List<String> flashModes = params
					.getSupportedFlashModes();
			if (!isFlashOn) {
				if (flashModes.contains(Parameters.FLASH_MODE_TORCH)
						|| flashModes.contains(Parameters.FLASH_MODE_OFF)
						|| flashModes.contains(Parameters.FLASH_MODE_ON)) {
					Log.e("ToggleFlashServer", "start torch.... ");
					params.setFlashMode(Parameters.FLASH_MODE_TORCH);
					if (camera != null) {
						camera.setParameters(params);
						camera.startPreview();
					}
				}
				isFlashOn = true;
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the off mode in params before checking camera, so params must come from an earlier
	 * open; with a camera held it stops the preview, releases it and clears both flags so the next
	 * tick reopens.
	 */
	public void offFlash(){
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
}
