/*
 * Wraps SharedPreferences so that every value is addressed by a key inside a preference file whose
 * name the caller passes as sharedName. The typed getters and setters fetch the file through
 * getDataShared in MODE_MULTI_PROCESS and write with commit(), which blocks until the change is
 * saved. putObject and getObject open the file in MODE_PRIVATE and store any Serializable object
 * as a Base64 string of its Java serialization. getSerialNumber is separate and builds a random,
 * time-stamped identifier string.
 */
package com.dorvatia.fullscreencall.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class StoreShareValue {

	
	// SharedPreferences存储数据常量
	public static final String SAVE_FILE_NAME = "MUSEUM_SHARE";
	public static final String SAVE_KEY_DEVICE_ID = "DEVICE_ID";
	public static final String SAVE_KEY_LASTID = "LASTID";
	public static final String SAVE_KEY_USER_ID = "USER_ID";
	public static final String SAVE_KEY_TOKEN = "TOKEN";
	public static final String SAVE_KEY_TUISONG = "TUI_SONG";
	public static final String SAVE_KEY_ADDRESS = "ADDRESS";
	public static final String SAVE_KEY_LONGTITUDE = "LONGTITUDE";
	public static final String SAVE_KEY_EXPIRES = "EXPIRES";
	public static final String SAVE_KEY_ADDRESSINDEX = "ADDRESSINDEX";
	public static final String SAVE_KEY_WALLPAPER = "WALLPAPER";
	public static final String SAVE_KEY_LATITUDE = "LATITUDE";
	public static final String SAVE_KEY_UPDATE = "UPDATE";
	public static final String SAVE_KEY_LEADER = "LEADER";

	public static final String LOGIN_FLAG = "LOGIN_FLAG";
	

	public static final String KEY_LOGIN_ACCOUNT_NAME = "KEY_LOGIN_ACCOUNT_NAME";
	

	public static final String USER_LOGIN_INFO = "USER_LOGIN_INFO";

	public static final String USER = "USER";

	public static final String IS_LOGIN = "IS_LOGIN";
	
	public static final String JOINER_COUNT = "JOINER_COUNT";
	
	
	/**
	 * @Description 获取存储数据文件
	 * @param Context
	 * @param sharedName
	 * @return SharedPreferences
	 */
	@SuppressWarnings("deprecation")
	private static SharedPreferences getDataShared(Context context,
			String sharedName) {
		// Looks the file up on every call rather than holding a reference. MODE_MULTI_PROCESS is
		// deprecated on Android, hence the warning suppression.
		SharedPreferences sp = context.getSharedPreferences(sharedName,
				Context.MODE_MULTI_PROCESS);
		return sp;
	}

	public static String getString(String key, String defValue, Context context,
			String sharedName) {
		SharedPreferences sharedPreferences = getDataShared(context, sharedName);
		// Returns defValue when the key is absent. A key stored with another type makes
		// SharedPreferences throw ClassCastException.
		return sharedPreferences.getString(key, defValue);
	}

	public static void putString(String key, String value, Context context,
			String sharedName) {
		SharedPreferences sharedPreferences = getDataShared(context, sharedName);
		// commit() writes synchronously before returning, and its boolean result is not passed
		// back to the caller.
		sharedPreferences.edit().putString(key, value).commit();
	}

	public static int getInt(String key, int defValue, Context context,
			String sharedName) {
		SharedPreferences sharedPreferences = getDataShared(context, sharedName);
		return sharedPreferences.getInt(key, defValue);
	}

	public static void putInt(String key, int value, Context context,
			String sharedName) {
		SharedPreferences sharedPreferences = getDataShared(context, sharedName);
		sharedPreferences.edit().putInt(key, value).commit();
	}

	public static void putBoolean(String key, Boolean value, Context context,
			String sharedName) {
		SharedPreferences sharedPreferences = getDataShared(context, sharedName);
		sharedPreferences.edit().putBoolean(key, value).commit();
	}

	public static boolean getBoolean(String key, Boolean defValue,
			Context context, String sharedName) {
		SharedPreferences sharedPreferences = getDataShared(context, sharedName);
		return sharedPreferences.getBoolean(key, defValue);
	}

	public static void putFloat(String key, Float value, Context context,
			String sharedName) {
		SharedPreferences sharedPreferences = getDataShared(context, sharedName);
		sharedPreferences.edit().putFloat(key, value).commit();
	}

	public static float getFloat(String key, Float defValue, Context context,
			String sharedName) {
		SharedPreferences sharedPreferences = getDataShared(context, sharedName);
		return sharedPreferences.getFloat(key, defValue);
	}

	public static void putLong(String key, Long value, Context context,
			String sharedName) {
		SharedPreferences sharedPreferences = getDataShared(context, sharedName);
		sharedPreferences.edit().putLong(key, value).commit();
	}

	public static long getLong(String key, Long defValue, Context context,
			String sharedName) {
		SharedPreferences sharedPreferences = getDataShared(context, sharedName);
		return sharedPreferences.getLong(key, defValue);
	}

	// 获取设备号
	public static String getSerialNumber() {
		// Builds twenty values of Math.abs(nextInt()) % 10, followed by the 14-character local
		// timestamp in yyyyMMddHHmmss. Two calls in the same second share the timestamp, so only
		// the random part separates them.
		StringBuffer sBuffer = new StringBuffer();
		Random random = new Random();
		// 生成20位随机数字
		for (int i = 0; i < 20; i++) {
			int m = Math.abs(random.nextInt()) % 10;
			sBuffer.append(m);
		}
		// 获取当前日期转换成字符串
		try {
			// If formatting throws, the catch below drops the exception, and the result holds only
			// the random part.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			String time = sdf.format(new Date());
			sBuffer.append(time);
		} catch (Exception e) {
		}
		return sBuffer.toString();
	}

	/**
	 * 
	 * @Description 保存任意类的任意对象
	 * @param objectKeyName
	 *            　保存对象的标识名
	 * @param object
	 *            　保存的对象
	 * @param context　ｃｏｎｔｅｘｔ设备上下文
	 * @param sharedName
	 *            文件的位置
	 * @return void
	 */

	public static void putObject(String objectKeyName, Object object,
			Context context, String sharedName) {
		try {
			// Opens the file in MODE_PRIVATE rather than through getDataShared, so object entries
			// skip the multi-process flag that the typed accessors use.
			SharedPreferences sharedPreferences = context
					.getSharedPreferences(sharedName, Context.MODE_PRIVATE);
			// 将要保存的对象转化为字节数组
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			// Serializes the whole object graph. A non-Serializable object throws
			// NotSerializableException, an IOException, which is printed, and nothing is stored.
			oos.writeObject(object);
			// 将字节数组通过base64编码转化为字符串
			String oBody = new String(Base64.encode(baos.toByteArray(),
					Base64.DEFAULT));
			SharedPreferences.Editor editor = sharedPreferences.edit();
			// The Base64 text replaces any earlier value under this key.
			editor.putString(objectKeyName, oBody);
			editor.commit();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @Description 读取保存的对象
	 * @param objectKeyName
	 *            　获取到的对象标识名
	 * @param context
	 *            ｃｏｎｔｅｘｔ设备上下文
	 * @param sharedName
	 *            文件的位置
	 * @return Object
	 */

	public static Object getObject(String objectKeyName, String sharedName,
			Context context) {
		Object object = null;
		ByteArrayInputStream bais = null;
		ObjectInputStream ois = null;
		try {
			SharedPreferences sharedPreferences = context
					.getSharedPreferences(sharedName, Context.MODE_PRIVATE);
			String userBase64 = sharedPreferences.getString(objectKeyName, "");
			// Missing or empty entries return null before any decoding.
			if (TextUtils.isEmpty(userBase64)) {
				return null;
			}
			// 读取字节
			byte[] base64Bytes = Base64.decode(userBase64.getBytes(),
					Base64.DEFAULT);
			// 封装到字节流
			bais = new ByteArrayInputStream(base64Bytes);
			// 再次封装
			ois = new ObjectInputStream(bais);
			// 读取对象
			object = ois.readObject();
			return object;
		} catch (Exception e) {
			e.printStackTrace();
			// object is still null whenever decoding or readObject threw. Any failure, such as bad
			// Base64, an unknown class or a changed serial form, therefore yields null after the
			// stack trace is printed.
			return object;
		} finally {
			// Closes both streams on every path. On the early null return they are still null and
			// are skipped.
			if (ois != null) {
				try {
					ois.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (bais != null) {
				try {
					bais.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * 
	 * @Description 删除指定key保存的配置信息
	 * @param key
	 * @param context
	 * @param sharedName
	 * @return void
	 */
	public static void removeKey(String key, Context context, String sharedName) {
		SharedPreferences sharedPreferences = getDataShared(context, sharedName);
		// Deletes one key from the named file; an absent key is a no-op.
		sharedPreferences.edit().remove(key).commit();
	}

	/**
	 * 
	 * @Description 删除所有配置信息
	 * @param context
	 * @return void
	 */
	public static void removeAll(Context context, String sharedName) {
		SharedPreferences sharedPreferences = getDataShared(context, sharedName);
		// Clears every key in the named file only; other preference files are untouched.
		sharedPreferences.edit().clear().commit();

	}

}
