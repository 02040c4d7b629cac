/*
 * Replacement for Umeng's update settings: the md5 of the version the user chose to ignore, kept
 * in the "umeng_update" preferences under "ignore_md5" (null when none).
 */
package com.umeng.update;

import android.content.Context;

public class UpdateConfig {
    public static String getIgnoreMd5(Context context) {
        return context.getSharedPreferences("umeng_update", Context.MODE_PRIVATE).getString("ignore_md5", null);
    }
}
