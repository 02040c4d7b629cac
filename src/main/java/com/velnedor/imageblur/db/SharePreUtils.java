/*
 * Gives named getters and setters for app settings on top of StoreShareValue, picking the key and
 * the preference file (USER_LOGIN_INFO, SAVE_KEY_TOKEN or "OBJECT_DATA") for each value. Most
 * methods use the application context stored in a static field, and only the exit-prompt pair
 * takes a caller's context. The counter methods read the current value, adjust it, and write it
 * back as two separate calls.
 */
package com.velnedor.imageblur.db;

import android.content.Context;

import com.velnedor.imageblur.MyApplication;

public class SharePreUtils {
    private static final String EXIT_APP_PROMPT = "exit_app_prompt";
    private static final String GLOBAL_PREFERENCE = "global_preference";
    private static final String IMAGE_INDEX = "image_index";
    
    /**
     * Captured once when the class is first loaded, so the application instance must exist before
     * any method without a Context parameter runs.
     */
    protected static Context context = MyApplication.getInstance();
    
    public static void saveExitApp(Context context, String type) {
        StoreShareValue.putString(EXIT_APP_PROMPT, type, context,
                StoreShareValue.USER_LOGIN_INFO);
    }
    
    public static String getExitApp(Context context) {
        return StoreShareValue.getString(EXIT_APP_PROMPT, "", context,
                StoreShareValue.USER_LOGIN_INFO);
    }
    
    public static void saveObject(String key, Object data) {
        StoreShareValue.putObject(key, data, context, "OBJECT_DATA");
    }

    public static Object getObject(String key) {
        return StoreShareValue.getObject(key, "OBJECT_DATA", context);
    }
    
    public static void setPackageChecked() {
        // Stores the current time in milliseconds under "last_package_checked" in the TOKEN file.
        StoreShareValue.putLong("last_package_checked", System.currentTimeMillis(), context, StoreShareValue.SAVE_KEY_TOKEN);
    }
    
    public static void setLastImageIndex(int index) {
    	StoreShareValue.putInt(IMAGE_INDEX, index, context, StoreShareValue.SAVE_KEY_TOKEN);
    }
    public static int getLastImageIndex() {
    	// Returns 1 when no index has been saved yet.
    	return StoreShareValue.getInt(IMAGE_INDEX, 1, context, StoreShareValue.SAVE_KEY_TOKEN);
    }
    
    public static int getLastNavigateCode(){
    	// Returns 0 while the key is unset.
    	return StoreShareValue.getInt("last_navigate_code", 0, context,StoreShareValue.SAVE_KEY_TOKEN);
    };
    
    /**
     * Cookie keys share the TOKEN file with course counts and the image index, so a cookie named
     * like a course code or "image_index" overwrites that value.
     */
    public static void setCookie(String key, String value) {
    	StoreShareValue.putString(key, value,
            context, StoreShareValue.SAVE_KEY_TOKEN);
    }

    public static String getCookie(String key) {
		return StoreShareValue.getString(key, "", context,
				StoreShareValue.SAVE_KEY_TOKEN);
    }
    
    /**
     * 获取当前课堂课程的人数，未保存时返回-1
     * @param courseCode
     */
    public static int getJoinerCount(String courseCode){
    	return StoreShareValue.getInt(courseCode, -1, context, StoreShareValue.SAVE_KEY_TOKEN);
    }
    
    /**
     * 课堂人数+1
     * @param courseCode
     */
    public static void addJoinerCount(String courseCode){
    	// An unsaved course reads as -1 and is treated as 0, so the first call stores 1; a stored
    	// 3 becomes 4.
    	int count = getJoinerCount(courseCode);
    	if(count < 0){
    		count = 0;
    	}
    	count++;
    	StoreShareValue.putInt(courseCode, count, context, StoreShareValue.SAVE_KEY_TOKEN);
    }
    
    /**
     * 课堂人数-1，人数小于1时不变
     * @param courseCode
     */
    public static void decreaseJoinerCount(String courseCode){
    	int count = getJoinerCount(courseCode);
    	// Counts of 0 or the unsaved -1 leave the file untouched; a stored 1 becomes 0.
    	if(count >= 1){
    		count--;
    		StoreShareValue.putInt(courseCode, count, context, StoreShareValue.SAVE_KEY_TOKEN);
    	}
    }
    public static void setJoinerCount(String courseCode,int count){
    	StoreShareValue.putInt(courseCode, count, context, StoreShareValue.SAVE_KEY_TOKEN);
    }
    
    /**
     * 获取未读过的@
     * @param AtType
     */
    public static int getAtCount(String AtType) {
    	return StoreShareValue.getInt(AtType, -1, context, StoreShareValue.SAVE_KEY_TOKEN);
    }
    
    
    /**
     * @number+1
     * @param AtType
		 */
		public static void addAtCount(String AtType) {
				// getJoinerCount reads the same key from the same file with the same -1 default,
				// so this matches getAtCount; an unset value ends up as 1.
				int count = getJoinerCount(AtType);
				if (count < 0) {
					count = 0;
				}
				count++;
				StoreShareValue.putInt(AtType, count,context, StoreShareValue.SAVE_KEY_TOKEN);
		}
			    
		public static void setAtCount(String AtType, int count) {

			StoreShareValue.putInt(AtType, count, context,StoreShareValue.SAVE_KEY_TOKEN);
	}
	
	
	    
    /**
     * 返回最后更新的时间
     * 
     * @param userLoginId
     */
    public static String getlastUpdateTime(String userLoginId) {
		// The login id itself is the key, and "" comes back when no time was saved for that user.
		return StoreShareValue.getString(userLoginId, "", context, StoreShareValue.USER_LOGIN_INFO);
    }
    
    /**
     * 保存最后更新的时间
     * 
     * @param userLoginId
     *            用来区分不同的用户，不同的用户保存不同的更新时间
     * @param time
     *            保存的最后更新的时间
     */
    public static void setLastUpdateTime(String userLoginId, String time) {
		StoreShareValue.putString(userLoginId, time, context,StoreShareValue.USER_LOGIN_INFO);
    }
}
