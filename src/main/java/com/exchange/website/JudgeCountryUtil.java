/*
 * Gives a country code from the SIM, falling back to the default locale, and reads the ANDROID_ID
 * secure setting.
 */
package com.exchange.website;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class JudgeCountryUtil {
	/**
	 * @return the ISO country of the SIM, else of the locale, in upper case
	 */
	public static String judgeCountry(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String country = tm == null ? null : tm.getSimCountryIso();
		// No telephony service or an empty SIM country falls back to the locale, whose country can
		// itself be empty.
		if (TextUtils.isEmpty(country)) {
			country = Locale.getDefault().getCountry();
		}
		// Locale.US keeps the upper-casing independent of the device language's case rules.
		return country.toUpperCase(Locale.US);
	}

	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
