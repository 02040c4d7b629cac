/*
 * Wraps Android SharedPreferences in static helpers that open a named preference file and read or
 * write one typed value per call, committing each write synchronously. Objects are stored by
 * Java-serializing them, Base64-encoding the bytes, and saving the result as a string that
 * getObject turns back into an object. The class also builds random serial-number strings, and its
 * constants serve as preference file names and keys for callers.
 */
package com.velnedor.imageblur.db;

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

	public static final String SAVE_FILE_NAME = "MUSEUM_SHARE";
	// 用户的信息 在用户登陆成功后保存的信息
	public static final String USER_LOGIN_INFO = "USER_LOGIN_INFO";
	// 个人信息
	public static final String USER = "USER";
	// 登陆标志位
	public static final String LOGIN_FLAG = "LOGIN_FLAG";

	// 地址
	public static final String SAVE_KEY_ADDRESS = "ADDRESS";
	// 地址索引
	public static final String SAVE_KEY_ADDRESSINDEX = "ADDRESSINDEX";
	/**
	 * SharePreUtils uses this as the file name for cookies, counters and the image index.
	 */
	public static final String SAVE_KEY_TOKEN = "TOKEN";
	public static final String SAVE_KEY_EXPIRES = "EXPIRES";
	public static final String SAVE_KEY_USER_ID = "USER_ID";
	// 经度
	public static final String SAVE_KEY_LONGTITUDE = "LONGTITUDE";
	// 纬度
	public static final String SAVE_KEY_LATITUDE = "LATITUDE";
	// 登录账户
	public static final String KEY_LOGIN_ACCOUNT_NAME = "KEY_LOGIN_ACCOUNT_NAME";
	// isLogined
	public static final String IS_LOGIN = "IS_LOGIN";
	//版本更新
	public static final String SAVE_KEY_UPDATE = "UPDATE";
	// 设备id
	public static final String SAVE_KEY_DEVICE_ID = "DEVICE_ID";
	public static final String SAVE_KEY_LASTID = "LASTID";
	public static final String SAVE_KEY_LEADER = "LEADER";
	// 推送消息
	public static final String SAVE_KEY_TUISONG = "TUI_SONG";
	// 壁纸
	public static final String SAVE_KEY_WALLPAPER = "WALLPAPER";
	//当前课程的课堂人数
	public static final String JOINER_COUNT = "JOINER_COUNT";

	/**
	 * The typed getters and putters, removeKey and removeAll go through here; MODE_MULTI_PROCESS
	 * makes Android re-read the file when another process has changed it.
	 */
	private static SharedPreferences getDataShared(Context context,
			String sharedName) {
		SharedPreferences sp = context.getSharedPreferences(sharedName,
				Context.MODE_MULTI_PROCESS);
		return sp;
	}

	// 获取字符串值
	public static String getString(String key, String defaultStr,
			Context context, String sharedName) {
		SharedPreferences sharedPreferences = getDataShared(context,
				sharedName);
		return sharedPreferences.getString(key, defaultStr);
	}

	// 保存字符串值
	public static void putString(String key, String value, Context context,
			String sharedName) {
		SharedPreferences sharedPreferences = getDataShared(context,
				sharedName);
		// commit writes to disk before returning; its boolean result is ignored.
		sharedPreferences.edit().putString(key, value).commit();
	}

	// 获取int值
	public static int getInt(String key, int defaultValue, Context context,
			String sharedName) {
		SharedPreferences sharedPreferences = getDataShared(context,
				sharedName);
		return sharedPreferences.getInt(key, defaultValue);
	}

	// 保存int值
	public static void putInt(String key, int value, Context context,
			String sharedName) {
		SharedPreferences sharedPreferences = getDataShared(context,
				sharedName);
		sharedPreferences.edit().putInt(key, value).commit();
	}

	// 保存boolean值
	public static void putBoolean(String key, Boolean value, Context context,
			String sharedName) {
		SharedPreferences sharedPreferences = getDataShared(context,
				sharedName);
		// The Boolean argument is unboxed, so passing null throws a NullPointerException; the
		// Float and Long variants behave the same way.
		sharedPreferences.edit().putBoolean(key, value).commit();
	}

	public static boolean getBoolean(String key, Boolean defaultValue,
			Context context, String sharedName) {
		SharedPreferences sharedPreferences = getDataShared(context,
				sharedName);
		return sharedPreferences.getBoolean(key, defaultValue);
	}

	public static void putFloat(String key, Float value, Context context,
			String sharedName) {
		SharedPreferences sharedPreferences = getDataShared(context,
				sharedName);
		sharedPreferences.edit().putFloat(key, value).commit();
	}

	public static float getFloat(String key, Float defaultValue,
			Context context, String sharedName) {
		SharedPreferences sharedPreferences = getDataShared(context,
				sharedName);
		return sharedPreferences.getFloat(key, defaultValue);
	}

	public static void putLong(String key, Long value, Context context,
			String sharedName) {
		SharedPreferences sharedPreferences = getDataShared(context,
				sharedName);
		sharedPreferences.edit().putLong(key, value).commit();
	}

	public static long getLong(String key, Long defaultValue, Context context,
			String sharedName) {
		SharedPreferences sharedPreferences = getDataShared(context,
				sharedName);
		return sharedPreferences.getLong(key, defaultValue);
	}

	/**
	 * 生成序列号：20位随机数字加上当前时间(yyyyMMddHHmmss)
	 * 
	 * @return
	 */
	public static String getSerialNumber() {
		// Builds 20 random digits followed by a timestamp.
		StringBuffer serialNumber = new StringBuffer();
		Random random = new Random();
		for (int i = 0; i < 20; i++) {
			// Takes the last decimal digit of the random int's absolute value.
			int v = Math.abs(random.nextInt()) % 10;
			serialNumber.append(v);
		}
		try {
			// The pattern adds 14 characters, giving a 34-character result; if formatting throws,
			// only the 20 digits are returned.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			String time = sdf.format(new Date());
			serialNumber.append(time);
		} catch (Exception e) {

		}
		return serialNumber.toString();
	}

	/**
	 * 将对象序列化并编码成base64字符串后保存
	 * 
	 * @param objectKeyName
	 * @param object
	 */
	public static void putObject(String objectKeyName, Object object,
			Context context, String sharedName) {

		// Opens the file with MODE_PRIVATE directly instead of through getDataShared.
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				sharedName, Context.MODE_PRIVATE);

		// 创建字节输出流
		ByteArrayOutputStream baos = null;
		try {
			// The object must be Serializable, or writeObject throws an IOException that is caught
			// below and nothing is stored.
			baos = new ByteArrayOutputStream();
			// 创建对象输出流，并封装字节流
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			// 将对象写入字节流
			oos.writeObject(object);
			// 将字节流编码成base64的字符窜
			String data = new String(Base64.encode(baos.toByteArray(),
					Base64.DEFAULT));

			// Base64.DEFAULT adds line breaks to the encoded text, and the matching decode in
			// getObject accepts them.
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString(objectKeyName, data);
			editor.commit();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static Object getObject(String objectKeyName, String sharedName,
			Context context) {
		ObjectInputStream ois = null;
		ByteArrayInputStream bais = null;
		Object object = null;
		try {
			// Reads with MODE_PRIVATE, matching putObject.
			String data = context.getSharedPreferences(sharedName,
					Context.MODE_PRIVATE).getString(objectKeyName, "");

			// A missing key or an empty stored string returns null without decoding.
			if (TextUtils.isEmpty(data)) {
				return null;
			}

			byte[] base64Bytes = Base64.decode(data.getBytes(), Base64.DEFAULT);
			bais = new ByteArrayInputStream(base64Bytes);
			ois = new ObjectInputStream(bais);
			object = ois.readObject();

		} catch (Exception e) {
			// Bad Base64, a class that can't be found, or corrupted bytes end here, and the method
			// returns null.
			e.printStackTrace();
		} finally {
			// Streams are closed in finally so they are released on both the success and failure
			// paths.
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

		return object;

	}

	/**
	 * 删除某一个key
	 */
	public static void removeKey(String key, Context context, String sharedName) {
		SharedPreferences sharedPreferences = getDataShared(context,
				sharedName);
		// Removes only this key from the named file.
		sharedPreferences.edit().remove(key).commit();
	}

	/**
	 * 删除所有key
	 */
	public static void removeAll(Context context, String sharedName) {
		SharedPreferences sharedPreferences = getDataShared(context,
				sharedName);
		// Clears every key in the named file but leaves other preference files untouched.
		sharedPreferences.edit().clear().commit();
	}
}
