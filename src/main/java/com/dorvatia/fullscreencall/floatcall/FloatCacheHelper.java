/*
 * Stores three overlay flags in the private preferences file float_data: whether a picture is
 * cached, whether the overlay is on, and whether its notification is on.
 */
package com.dorvatia.fullscreencall.floatcall;

import android.content.Context;
import android.content.SharedPreferences;

public class FloatCacheHelper {
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private Context activity;

	public FloatCacheHelper(Context activity) {
		this.activity = activity;
		preferences = activity.getSharedPreferences("float_data", Context.MODE_PRIVATE);
		// One editor is kept and reused; each setter commits at once, writing synchronously before
		// it returns.
		editor = preferences.edit();
	}

	/**
	 * 是否有缓存数据
	 * 
	 * @return
	 */
	public boolean hasCached() {
		return preferences.getBoolean("has_cached", false);
	}

	/**
	 * 缓存开关
	 * 
	 * @param hasCached
	 */
	public void setCached(boolean hasCached) {
		editor.putBoolean("has_cached", hasCached);
		editor.commit();
	}

	/**
	 * 设置是否使用悬浮窗
	 * 
	 * @param allowed
	 */
	public void setFloatSwitch(boolean allowed) {
		editor.putBoolean("float_switch", allowed);
		editor.commit();
	}
	/**
	 * 是否使用悬浮窗
	 * 
	 * @return
	 */
	public boolean isFloatSwitch() {
		// Defaults to true, as does the notification switch, so both are on until set; has_cached
		// defaults to false.
		return preferences.getBoolean("float_switch", true);
	}
	/**
	 * 设置悬浮窗通知开关
	 * 
	 * @param allowed
	 */
	public void setFloatNotifySwitch(boolean allowed) {
		editor.putBoolean("float_notify_switch", allowed);
		editor.commit();
	}
	/**
	 * 悬浮窗通知开关
	 * 
	 * @return
	 */
	public boolean isFloatNotifySwitch() {
		return preferences.getBoolean("float_notify_switch", true);
	}

}
