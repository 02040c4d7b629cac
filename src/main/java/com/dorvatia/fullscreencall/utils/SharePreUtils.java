/*
 * Gives named accessors over StoreShareValue for a few app settings and counters. They are spread
 * across three preference files: USER_LOGIN_INFO, the file named by SAVE_KEY_TOKEN, and
 * OBJECT_DATA. Methods without a Context parameter use the static context captured when the class
 * loads, so they depend on what MyApplication.getInstance() returned at that moment.
 */
package com.dorvatia.fullscreencall.utils;

import android.content.Context;

import com.velnedor.imageblur.MyApplication;

public class SharePreUtils {

	private static final String GLOBAL_PREFERENCE = "global_preference";
	private static final String IMAGE_INDEX = "image_index";
	private static final String EXIT_APP_PROMPT = "exit_app_prompt";
	

	protected static Context context = MyApplication.getInstance();

	/**
	 * @Description save exit app prompt flag
	 * @return void
	 */
	public static void saveExitApp(Context context, String flag) {
		// This context parameter shadows the static field, so the caller's Context is used
		// instead.
		StoreShareValue.putString(EXIT_APP_PROMPT, flag, context,
				StoreShareValue.USER_LOGIN_INFO);
	}

	/**
	 * @Description return exit app prompt flag
	 * @return String
	 */
	public static String getExitApp(Context context) {
		return StoreShareValue.getString(EXIT_APP_PROMPT, "", context,
				StoreShareValue.USER_LOGIN_INFO);
	}

	public static void saveObject(String key, Object obj) {
		// Stored as a Base64 string of the object's Java serialization in the OBJECT_DATA file.
		// obj must be Serializable, or nothing is saved.
		StoreShareValue.putObject(key, obj, context,
				"OBJECT_DATA");
	}

	public static Object getObject(String key) {
		return StoreShareValue.getObject(key, "OBJECT_DATA",
				context);
	}

	public static void setPackageChecked() {
		StoreShareValue.putLong("last_package_checked",
				System.currentTimeMillis(), context, StoreShareValue.SAVE_KEY_TOKEN);
	}

	public static void setLastImageIndex(int imageBg) {
		StoreShareValue.putInt(IMAGE_INDEX, imageBg, context,
				StoreShareValue.SAVE_KEY_TOKEN);
	}

	public static int getLastImageIndex() {
		// Defaults to 1, not 0, when no index has been saved.
		return StoreShareValue.getInt(IMAGE_INDEX, 1,
				context, StoreShareValue.SAVE_KEY_TOKEN);
	}

	

	

	public static int getLastNavigateCode() {
		return StoreShareValue.getInt("last_navigate_code", 0,context, StoreShareValue.SAVE_KEY_TOKEN);
	}

	public static void setCookie(String key, String value) {
		StoreShareValue.putString(key, value, context,
				StoreShareValue.SAVE_KEY_TOKEN);

	}

	public static String getCookie(String key) {
		return StoreShareValue.getString(key, "", context,
				StoreShareValue.SAVE_KEY_TOKEN);
	}

	// 加入者计数
	public static int getJoinerCount(String key) {
		// -1 marks a key that was never written, distinct from a stored count of 0.
		return StoreShareValue.getInt(key, -1, context,
				StoreShareValue.SAVE_KEY_TOKEN);
	}

	public static void addJoinerCount(String key) {
		int count = getJoinerCount(key);
		// Treats the missing-key value -1 as 0, so the first call stores 1.
		if (count < 0) {
			count = 0;
		}
		count++;
		StoreShareValue.putInt(key, count, context,
				StoreShareValue.SAVE_KEY_TOKEN);
	}

	public static void decreaseJoinerCount(String key) {
		int count = getJoinerCount(key);
		// Decrements only from 1 or more. The stored count therefore never drops below 0, and a
		// missing key stays missing.
		if (count >= 1) {
			count--;
			StoreShareValue.putInt(key, count, context,
					StoreShareValue.SAVE_KEY_TOKEN);
		}
	}

	public static void setJoinerCount(String key, int value) {
		StoreShareValue.putInt(key, value, context,
				StoreShareValue.SAVE_KEY_TOKEN);
	}

	// @计数
	public static int getAtCount(String key) {
		// At counts live in the same file as joiner counts, so the two share one key space.
		return StoreShareValue.getInt(key, -1, context,
				StoreShareValue.SAVE_KEY_TOKEN);
	}

	public static void addAtCount(String key) {
		// getJoinerCount reads the same key from the same file with the same -1 default, so -1
		// becomes 0 and the first call stores 1.
		int count = getJoinerCount(key);
		if (count < 0) {
			count = 0;
		}
		count++;
		StoreShareValue.putInt(key, count, context,
				StoreShareValue.SAVE_KEY_TOKEN);
	}

	public static void setAtCount(String key, int value) {
		StoreShareValue.putInt(key, value, context,
				StoreShareValue.SAVE_KEY_TOKEN);
	}

	
	
	public static String getlastUpdateTime(String key) {
		// Returns an empty string when no time is stored for the key; the time is kept as text.
		return StoreShareValue.getString(key, "", context,
				StoreShareValue.USER_LOGIN_INFO);
	}

	public static void setLastUpdateTime(String key, String lastUpdateTime) {
		StoreShareValue.putString(key, lastUpdateTime, context,
				StoreShareValue.USER_LOGIN_INFO);

	}

	

}
