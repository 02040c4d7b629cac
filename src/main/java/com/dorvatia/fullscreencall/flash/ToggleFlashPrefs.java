/*
 * Stores the flash alert switches, timing values and a service-started flag in the app's default
 * SharedPreferences, separate from the fakecall preference file. Each setter writes one key and
 * commits synchronously. Each getter returns a fixed default when its key is absent, and the key
 * strings are the constants at the end of the class. CallReceiver and MessageReceiver read the
 * call and message switches, and MessageReceivedService reads the message timing values.
 */
package com.dorvatia.fullscreencall.flash;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ToggleFlashPrefs {

	/**
	 * Every accessor goes through this one lookup, so changing it moves all keys at once.
	 */
	static SharedPreferences getSharedPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Setters ignore commit's boolean result, so a failed write goes unnoticed.
	 */
	public static void setCallEnable(Context context, boolean enable) {
		SharedPreferences.Editor editor = getSharedPreferences(context).edit();
		editor.putBoolean(SET_CALL_ENABLE, enable);
		editor.commit();
	}

	public static void setMessageEnable(Context context, boolean enable) {
		SharedPreferences.Editor editor = getSharedPreferences(context).edit();
		editor.putBoolean(SET_MESSAGE_ENABLE, enable);
		editor.commit();
	}

	public static void setAlarmEnable(Context context, boolean enable) {
		SharedPreferences.Editor editor = getSharedPreferences(context).edit();
		editor.putBoolean(SET_ALARM_ENABLE, enable);
		editor.commit();
	}

	public static void setNotificationEnable(Context context, boolean enable) {
		SharedPreferences.Editor editor = getSharedPreferences(context).edit();
		editor.putBoolean(SET_NOTIFICATION_ENABLE, enable);
		editor.commit();
	}

	public static void setCallFlashInterval(Context context, int interval) {
		SharedPreferences.Editor editor = getSharedPreferences(context).edit();
		editor.putInt(CALL_FLASH_INTERVAL, interval);
		editor.commit();
	}

	public static void setCallFlashDuration(Context context, int duration) {
		SharedPreferences.Editor editor = getSharedPreferences(context).edit();
		editor.putInt(CALL_FLASH_DURATION, duration);
		editor.commit();
	}

	public static void setMSGFlashInterval(Context context, int interval) {
		SharedPreferences.Editor editor = getSharedPreferences(context).edit();
		editor.putInt(MSG_FLASH_INTERVAL, interval);
		editor.commit();
	}

	public static void setMSGFlashDuration(Context context, int duration) {
		SharedPreferences.Editor editor = getSharedPreferences(context).edit();
		editor.putInt(MSG_FLASH_DURATION, duration);
		editor.commit();
	}

	/**
	 * Every switch defaults to false, so CallReceiver and MessageReceiver do nothing until their
	 * switch is turned on.
	 */
	public static boolean getCallEnable(Context context) {
		return getSharedPreferences(context).getBoolean(SET_CALL_ENABLE, false);
	}

	public static boolean getMessageEnable(Context context) {
		return getSharedPreferences(context).getBoolean(SET_MESSAGE_ENABLE, false);
	}

	public static boolean getAlarmEnable(Context context) {
		return getSharedPreferences(context).getBoolean(SET_ALARM_ENABLE, false);
	}

	public static boolean getNotificationEnable(Context context) {
		return getSharedPreferences(context).getBoolean(SET_NOTIFICATION_ENABLE, false);
	}

	public static boolean getServiceStarted(Context context) {
		return getSharedPreferences(context).getBoolean(SERVICE_STARTED, false);
	}

	/**
	 * The call flash interval and duration both default to 1500.
	 */
	public static int getCallFlashInterval(Context context) {
		return getSharedPreferences(context).getInt(CALL_FLASH_INTERVAL, 1500);
	}

	public static int getCallFlashDuration(Context context) {
		return getSharedPreferences(context).getInt(CALL_FLASH_DURATION, 1500);
	}

	/**
	 * MessageReceivedService reads this value into the field it uses as its timer period; the
	 * default 0 makes it fall back to a fixed 150 ms period.
	 */
	public static int getMSGFlashInterval(Context context) {
		return getSharedPreferences(context).getInt(MSG_FLASH_INTERVAL, 0);
	}

	/**
	 * MessageReceivedService uses this value as the delay before its first tick, so by default the
	 * first blink comes 250 ms after the service starts.
	 */
	public static int getMSGFlashDuration(Context context) {
		return getSharedPreferences(context).getInt(MSG_FLASH_DURATION, 250);
	}

	public static void setServiceStarted(Context context, boolean started) {
		SharedPreferences.Editor editor = getSharedPreferences(context).edit();
		editor.putBoolean(SERVICE_STARTED, started);
		editor.commit();
	}

	/**
	 * These key strings are what is stored on disk; renaming one makes existing values read back
	 * as defaults.
	 */
	public static final String SET_CALL_ENABLE = "set_call_enable";
	public static final String SET_MESSAGE_ENABLE = "set_message_enable";
	public static final String SET_ALARM_ENABLE = "set_alarm_enable";
	public static final String SET_NOTIFICATION_ENABLE = "set_notification_enable";

	public static final String CALL_FLASH_INTERVAL = "call_flash_interval";
	public static final String CALL_FLASH_DURATION = "call_flash_duration";

	public static final String MSG_FLASH_INTERVAL = "msg_flash_interval";
	public static final String MSG_FLASH_DURATION = "msg_flash_duration";

	public static final String SERVICE_STARTED = "service_started";
}
