/*
 * Reads and writes the fake-call settings, all kept in one private SharedPreferences file. Each
 * getter opens that file and returns the stored value, or a fixed default when the key is absent.
 * Each setter writes one key and commits it synchronously before returning. RingtonePlayService
 * reads the ringtone URI, VoicePlayService reads the voice path, and SelectCallingScreenActivity
 * reads and writes the calling screen choice, so these keys are the state those classes share.
 */
package com.dorvatia.fullscreencall.fakecall;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;

import com.dorvatia.fullscreencall.R;

public class PreferenceUtil {
	/**
	 * Name of the private preferences file; changing it makes every stored setting read back as
	 * its default.
	 */
	public static final String Preference_File_Name = "fakecall_preference";
	/**
	 * The Field_ constants are the keys inside that file; renaming one orphans any value already
	 * stored under the old key.
	 */
	public static final String Field_call_list = "call_list";
	public static final String Field_ringtone_uri = "ringtone_uri";
	public static final String Field_calling_name = "calling_name";
	public static final String Field_voice_name = "voice_name";
	public static final String Field_voice_path = "voice_path";
	public static final String Field_calling_number = "calling_number";
	public static final String Field_calling_screen = "calling_screen";
	public static final String Field_calling_image = "calling_image";
	public static final String Field_Browse_Directory = "Browse_Directory";
	public static final String Field_Prompt_Rate = "Prompt_Rate";
	public static final String Field_Enter_Count = "Enter_Count";

	/**
	 * Returns the root path "/" when no directory has been saved.
	 */
	public static String getBrowseDirectory(Context context) {
		SharedPreferences preference = context.getSharedPreferences(
				Preference_File_Name, Context.MODE_PRIVATE);
		return preference.getString(Field_Browse_Directory, "/");
	}

	public static String getCallList(Context context) {
		SharedPreferences preference = context.getSharedPreferences(
				Preference_File_Name, Context.MODE_PRIVATE);
		return preference.getString(Field_call_list, "");
	}

	/**
	 * Defaults to the bare file name user_image.png rather than a full path when no image has been
	 * chosen.
	 */
	public static String getCallingImagePath(Context context) {
		SharedPreferences preference = context.getSharedPreferences(
				Preference_File_Name, Context.MODE_PRIVATE);
		return preference.getString(Field_calling_image, "user_image.png");
	}

	/**
	 * The fallback comes from the string resource R.string.unknown, so it follows the device
	 * language and is looked up on every call.
	 */
	public static String getCallingName(Context context) {
		SharedPreferences preference = context.getSharedPreferences(
				Preference_File_Name, Context.MODE_PRIVATE);
		return preference.getString(Field_calling_name,
				context.getString(R.string.unknown));
	}

	/**
	 * Returns a fixed default number string when none has been saved.
	 */
	public static String getCallingNumber(Context context) {
		SharedPreferences preference = context.getSharedPreferences(
				Preference_File_Name, Context.MODE_PRIVATE);
		return preference.getString(Field_calling_number, "322-2167-2657");
	}

	/**
	 * Defaults to CALLING_SCREEN_GOOGLE (102), so with nothing stored SelectCallingScreenActivity
	 * shows the Google image as selected.
	 */
	public static int getCallingScreen(Context context) {
		SharedPreferences preference = context.getSharedPreferences(
				Preference_File_Name, Context.MODE_PRIVATE);
		return preference.getInt(Field_calling_screen,
				SelectCallingScreenActivity.CALLING_SCREEN_GOOGLE);
	}

	/**
	 * Starts at 0; callers must read, change and write it back themselves, since nothing here
	 * increments atomically.
	 */
	public static int getEnterCount(Context context) {
		SharedPreferences preference = context.getSharedPreferences(
				Preference_File_Name, Context.MODE_PRIVATE);
		return preference.getInt(Field_Enter_Count, 0);
	}

	/**
	 * Defaults to true, so the flag stays on until something stores false.
	 */
	public static boolean getPromptRate(Context context) {
		SharedPreferences preference = context.getSharedPreferences(
				Preference_File_Name, Context.MODE_PRIVATE);
		return preference.getBoolean(Field_Prompt_Rate, true);
	}

	/**
	 * Kept as text because SharedPreferences has no Uri type; setRingtoneUri writes it with
	 * Uri.toString and this method parses it back.
	 */
	public static Uri getRingtoneUri(Context context) {
		SharedPreferences preference = context.getSharedPreferences(
				Preference_File_Name, Context.MODE_PRIVATE);
		Uri uri;
		String text = preference.getString(Field_ringtone_uri, null);
		// A missing key (null) and an empty stored string both count as no choice.
		if (null != text && text.length() > 0) {
			uri = Uri.parse(text);
		} else {
			// The fallback is the system default ringtone URI, so RingtonePlayService always has a
			// URI to pass on.
			uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
		}
		return uri;
	}

	/**
	 * Voice name and path default to an empty string; VoicePlayService parses the path as a Uri
	 * even when it is empty.
	 */
	public static String getVoiceName(Context context) {
		SharedPreferences preference = context.getSharedPreferences(
				Preference_File_Name, Context.MODE_PRIVATE);
		return preference.getString(Field_voice_name, "");
	}

	public static String getVoicePath(Context context) {
		SharedPreferences preference = context.getSharedPreferences(
				Preference_File_Name, Context.MODE_PRIVATE);
		return preference.getString(Field_voice_path, "");
	}

	/**
	 * Each setter builds a fresh editor and calls commit, which writes on the calling thread and
	 * whose success flag is ignored. Passing a null string removes the key, so the next getter
	 * returns its default.
	 */
	public static void setBrowseDirectory(Context context, String string) {
		SharedPreferences preference = context.getSharedPreferences(
				Preference_File_Name, Context.MODE_PRIVATE);
		preference.edit().putString(Field_Browse_Directory, string).commit();
	}

	public static void setCallList(Context context, String string) {
		SharedPreferences preference = context.getSharedPreferences(
				Preference_File_Name, Context.MODE_PRIVATE);
		preference.edit().putString(Field_call_list, string).commit();
	}

	public static void setCallingImagePath(Context context, String path) {
		SharedPreferences preference = context.getSharedPreferences(
				Preference_File_Name, Context.MODE_PRIVATE);
		preference.edit().putString(Field_calling_image, path).commit();
	}

	public static void setCallingName(Context context, String string) {
		SharedPreferences preference = context.getSharedPreferences(
				Preference_File_Name, Context.MODE_PRIVATE);
		preference.edit().putString(Field_calling_name, string).commit();
	}

	public static void setCallingNumber(Context context, String string) {
		SharedPreferences preference = context.getSharedPreferences(
				Preference_File_Name, Context.MODE_PRIVATE);
		preference.edit().putString(Field_calling_number, string).commit();
	}

	/**
	 * Callers pass one of SelectCallingScreenActivity's CALLING_SCREEN_ constants; any other int
	 * is stored as is.
	 */
	public static void setCallingScreen(Context context, int value) {
		SharedPreferences preference = context.getSharedPreferences(
				Preference_File_Name, Context.MODE_PRIVATE);
		preference.edit().putInt(Field_calling_screen, value).commit();
	}

	public static void setEnterCount(Context context, int value) {
		SharedPreferences preference = context.getSharedPreferences(
				Preference_File_Name, Context.MODE_PRIVATE);
		preference.edit().putInt(Field_Enter_Count, value).commit();
	}

	public static void setPromptRate(Context context, boolean value) {
		SharedPreferences preference = context.getSharedPreferences(
				Preference_File_Name, Context.MODE_PRIVATE);
		preference.edit().putBoolean(Field_Prompt_Rate, value).commit();
	}

	/**
	 * uri must be non-null, because toString is called on it before anything is written.
	 */
	public static void setRingtoneUri(Context context, Uri uri) {
		SharedPreferences preference = context.getSharedPreferences(
				Preference_File_Name, Context.MODE_PRIVATE);
		preference.edit().putString(Field_ringtone_uri, uri.toString())
				.commit();
	}

	public static void setVoiceName(Context context, String string) {
		SharedPreferences preference = context.getSharedPreferences(
				Preference_File_Name, Context.MODE_PRIVATE);
		preference.edit().putString(Field_voice_name, string).commit();
	}

	public static void setVoicePath(Context context, String string) {
		SharedPreferences preference = context.getSharedPreferences(
				Preference_File_Name, Context.MODE_PRIVATE);
		preference.edit().putString(Field_voice_path, string).commit();
	}
}
