/*
 * Null-aware string inequality, where two nulls count as equal.
 */
package com.velnedor.imageblur.utils;

import android.text.TextUtils;

public class StringUtil {
	public static boolean isNotEqual(String a, String b) {
		return !TextUtils.equals(a, b);
	}
}
