/*
 * Persists login details, first-run flags, counters and small UI settings in one private
 * SharedPreferences file named by PREFERENCE_NAME. A lazily created singleton opens the file and
 * one Editor, both kept in static fields that every instance method reads. Each save method puts
 * its value and calls commit, which writes synchronously, so the change is on disk before the
 * method returns. Getters read straight from the preferences with a per-key default. Callers reach
 * everything through getInstance, which builds the helper on first use.
 */
package com.selvenor.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.velnedor.imageblur.MyApplication;

public class PreferenceHelper {

    /**
     * Built once by getInstance under a lock on PreferenceHelper.class.
     */
    private static PreferenceHelper instance;

    /**
     * Static, but set by the constructor, so it is usable only after getInstance has created the
     * instance; calling any instance method implies that.
     */
    private static SharedPreferences mSharedPreferences = null;

    public static final String PREFERENCE_NAME = "saveInfo";
    /**
     * Shared by every save method and every thread, so a commit from one method also writes values
     * another caller has put but not yet committed.
     */
    private static SharedPreferences.Editor editor;
    // 上次登陆用户信息
    private static String SHARED_KEY_LAST_LOGIN_HOST_ADDRESS = "LAST_LOGIN_HOST_ADDRESS";

    /**
     * These strings are the names stored in the file; renaming one loses any value saved under the
     * old name.
     */
    private static String SHARED_KEY_LAST_TEXT_HOST_ADDRESS = "LAST_TEXT_HOST_ADDRESS";

    private static String SHARED_KEY_LOGIN_LAST_USERID = "LOGIN_LAST_USERID";

    private static String SHARED_KEY_LOGIN_LAST_USERNAME = "LOGIN_LAST_USERNAME";

    private static String SHARED_KEY_LOGIN_LAST_PASSWORD = "LOGIN_LAST_PASSWORD";

    private static String SHARED_KEY_TRADE_LOGIN_USERNAME = "TRADE_LOGIN_USERNAME";

    private static String SHARED_KEY_LOGIN_LAST_TYPE = "LOGIN_LAST_TYPE";

    private static String SHARED_KEY_LOGIN_LAST_TOKEN = "LOGIN_LAST_TOKEN";

    private static String SHARED_KEY_LOGIN_LAST_OPENID = "LOGIN_LAST_OPENID";

    private static String SHARED_KEY_LOGIN_LAST_PLATFORM = "LOGIN_LAST_PLATFORM";

    private static String SHARED_KEY_LOGIN_LAST_ACCOUNT = "LOGIN_LAST_ACCOUNT";

    //直播首次进入检测
    private static String SHARE_KEY_LIVE_LAST_FRIST = "live_last_frist";

    // 记录搜索历史
    private static String SHARED_KEY_SEARCH_HISTORY = "SEARCH_HISTORY";

    // 记录新手引导版本
    private static String SHARED_KEY_INTRO_VERSION = "INTRO_VERSION";

    // 记录是否需要视频硬解码
    private static String SHARED_KEY_VIDEO_HW_DECODE = "SHARED_KEY_VIDEO_HW_DECODE";

    // 记录本地外部媒体库的版本
    private static String SHARED_KEY_EXTERNAL_MEDIA_VERSION = "EXTERNAL_MEDIA_VERSION";

    //记录本地外部协议库的版本
    private static String SHARED_KEY_EXTERNAL_PROTOCAL_VERSION = "EXTERNAL_PROTOCAL_VERSION";

    //记录新闻最新id
    private static String SHARED_KEY_EXTERNAL_LASTNEW_ID = "EXTERNAL_NEWS_LASTID";

    private static String SHARED_KEY_LAST_INSTALL_ID = "LAST_INSTALL_ID";


    //记录程序崩溃次数
    private static String SHARED_KEY_CRASH_TIME = "CRASH_TIME";
    //记录礼物按钮位置x
    private static String SHARED_KEY_GIFT_BUTTON_LOCATION_X = "GIFT_BUTTON_LOCATION_X";

    //记录礼物按钮位置y
    private static String SHARED_KEY_GIFT_BUTTON_LOCATION_Y = "GIFT_BUTTON_LOCATION_Y";

    //记录当前模式
    private static String SHARED_KEY_IS_TEST_MODE = "IS_TEST_MODE";

    private static String SHARE_KEY_OPTION_STOCK_FIRST = "option_stock_first";

    private static String SHARE_KEY_LIVE_SERVICE_FIRST = "live_service_first";

    //live注册同时登陆提示标记
    private static String SHARE_KEY_LIVE_FIRST_RESISTER = "live_first_register";

    private static String SHARE_KEY_TRADE_LOGIN_RESISTER = "is_first_install";

    /**
     * The single editor is created here and reused by every save method.
     */
    private PreferenceHelper(Context cxt) {
        // MODE_PRIVATE limits the file to this app's own uid.
        mSharedPreferences = cxt.getSharedPreferences(
                PreferenceHelper.PREFERENCE_NAME, Context.MODE_PRIVATE);
        editor = mSharedPreferences.edit();
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from creating two
     * instances and opening a second editor.
     */
    public static PreferenceHelper getInstance() {
        if (instance == null) {
            synchronized (PreferenceHelper.class) {
                if (instance == null) {
                    instance = new PreferenceHelper(MyApplication.getInstance());
                }
            }
        }
        return instance;
    }

    public void saveLastUserId(int userId) {
        editor.putInt(SHARED_KEY_LOGIN_LAST_USERID, userId);
        editor.commit();
    }

    /**
     * Unlike saveLastPassword, this has no null branch; the name goes to putString as given.
     */
    public void saveLastUserName(String userName) {
        editor.putString(SHARED_KEY_LOGIN_LAST_USERNAME, userName);
        editor.commit();
    }

    /**
     * A null password removes the key, so a later getLastPassword(def) returns def; any other
     * value, an empty string included, is stored.
     */
    public void saveLastPassword(String password) {
        if (null == password) {
            editor.remove(SHARED_KEY_LOGIN_LAST_PASSWORD);
        } else {
            editor.putString(SHARED_KEY_LOGIN_LAST_PASSWORD, password);
        }
        editor.commit();
    }

    /**
     * Follows the same rule where null means remove; after removal getLastAccount returns null,
     * because its default is fixed at null.
     */
    public void saveLastAccount(String nick) {
        if (null == nick) {
            editor.remove(SHARED_KEY_LOGIN_LAST_ACCOUNT);
        } else {
            editor.putString(SHARED_KEY_LOGIN_LAST_ACCOUNT, nick);
        }
        editor.commit();
    }

    public void saveLastLoginType(int type) {
        editor.putInt(SHARED_KEY_LOGIN_LAST_TYPE, type);
        editor.commit();
    }

    public void saveLastPlatform(int type) {
        editor.putInt(SHARED_KEY_LOGIN_LAST_PLATFORM, type);
        editor.commit();
    }

    /**
     * Token and open id follow the same null-removes-the-key rule as the password.
     */
    public void saveLastToken(String type) {
        if (null == type) {
            editor.remove(SHARED_KEY_LOGIN_LAST_TOKEN);
        } else {
            editor.putString(SHARED_KEY_LOGIN_LAST_TOKEN, type);
        }
        editor.commit();
    }

    public void saveLastOpenId(String type) {
        if (null == type) {
            editor.remove(SHARED_KEY_LOGIN_LAST_OPENID);
        } else {
            editor.putString(SHARED_KEY_LOGIN_LAST_OPENID, type);
        }
        editor.commit();
    }

    /******************
     * 判断是否从直播界面冷说明第一次进入直播******************************
     */

    public void saveLiveFrist(boolean isFrist) {
        // getLiveFrist falls back to false when this has never been saved.
        editor.putBoolean(SHARE_KEY_LIVE_LAST_FRIST, isFrist);
        editor.commit();
    }

    public boolean getLiveFrist() {
        return mSharedPreferences.getBoolean(SHARE_KEY_LIVE_LAST_FRIST, false);
    }

    /**
     * Both host addresses are read back with a fixed null default, so callers must handle null
     * before the first save.
     */
    public void saveLastLoginHostAddress(String value) {
        editor.putString(SHARED_KEY_LAST_LOGIN_HOST_ADDRESS, value);
        editor.commit();
    }

    public void saveLastTextHostAddress(String value) {
        editor.putString(SHARED_KEY_LAST_TEXT_HOST_ADDRESS, value);
        editor.commit();
    }

    /**
     * defValue is returned only when the key is absent; a stored value, even 0, takes precedence.
     */
    public int getLastUserId(int defValue) {
        return mSharedPreferences.getInt(SHARED_KEY_LOGIN_LAST_USERID, defValue);
    }

    public String getLastUserName(String defValue) {
        return mSharedPreferences.getString(SHARED_KEY_LOGIN_LAST_USERNAME,
                defValue);
    }

    public String getLastPassword(String defValue) {
        return mSharedPreferences.getString(SHARED_KEY_LOGIN_LAST_PASSWORD,
                defValue);
    }

    public String getLastAccount() {
        return mSharedPreferences.getString(SHARED_KEY_LOGIN_LAST_ACCOUNT, null);
    }

    public int getLastLoginType(int defValue) {
        return mSharedPreferences.getInt(SHARED_KEY_LOGIN_LAST_TYPE, defValue);
    }

    public int getLastPlatform(int defValue) {
        return mSharedPreferences.getInt(SHARED_KEY_LOGIN_LAST_PLATFORM, defValue);
    }

    public String getLastToken(String defValue) {
        return mSharedPreferences.getString(SHARED_KEY_LOGIN_LAST_TOKEN, defValue);
    }

    public String getLastOpenId(String defValue) {
        return mSharedPreferences.getString(SHARED_KEY_LOGIN_LAST_OPENID, defValue);
    }

    public String getLastLoginHostAddress() {
        return mSharedPreferences.getString(SHARED_KEY_LAST_LOGIN_HOST_ADDRESS,
                null);
    }

    public String getLastTextHostAddress() {
        return mSharedPreferences.getString(SHARED_KEY_LAST_TEXT_HOST_ADDRESS,
                null);
    }

    /**
     * Clears only the user name and password, in one commit; user id, login type, platform, token,
     * open id and account all stay stored.
     */
    public void removeCurrentUserInfo() {
        editor.remove(SHARED_KEY_LOGIN_LAST_USERNAME);
        editor.remove(SHARED_KEY_LOGIN_LAST_PASSWORD);
        editor.commit();
    }

    /**
     * Both coordinates are put before a single commit, so x and y are written together.
     */
    public void setGiftButtonLocation(int x,int y){
        editor.putInt(SHARED_KEY_GIFT_BUTTON_LOCATION_X, x);
        editor.putInt(SHARED_KEY_GIFT_BUTTON_LOCATION_Y, y);
        editor.commit();
    }

    /**
     * -1 marks a coordinate that was never saved; each coordinate is read separately.
     */
    public int getGiftButtonLocationX(){
        return mSharedPreferences.getInt(SHARED_KEY_GIFT_BUTTON_LOCATION_X, -1);
    }

    public int getGiftButtonLocationY(){
        return mSharedPreferences.getInt(SHARED_KEY_GIFT_BUTTON_LOCATION_Y, -1);
    }

    /**
     * The history is held as one string value; null removes it, after which getSearchHistory
     * returns null.
     */
    public void saveSearchHistory(String value) {
        if (null == value) {
            editor.remove(SHARED_KEY_SEARCH_HISTORY);
        } else {
            editor.putString(SHARED_KEY_SEARCH_HISTORY, value);
        }
        editor.commit();
    }

    public String getSearchHistory() {
        return mSharedPreferences.getString(SHARED_KEY_SEARCH_HISTORY, null);
    }

    public void saveIntroVersion(int version) {
        editor.putInt(SHARED_KEY_INTRO_VERSION, version);
        editor.commit();
    }

    /**
     * 0 when no intro version has been saved.
     */
    public int getIntroVersion() {
        return mSharedPreferences.getInt(SHARED_KEY_INTRO_VERSION, 0);
    }


    public void saveTestMode(boolean testMode) {
        editor.putBoolean(SHARED_KEY_IS_TEST_MODE, testMode);
        editor.commit();
    }

    /**
     * Defaults to true, so a fresh install reads as test mode until saveTestMode(false) has been
     * committed.
     */
    public boolean isTestMode() {
        return mSharedPreferences.getBoolean(SHARED_KEY_IS_TEST_MODE, true);
    }

    /**
     * Stores the count exactly as given; to count up, a caller must read getCrashTimes, add to it
     * and save the result.
     */
    public void saveCrashTimes(int times) {
        editor.putInt(SHARED_KEY_CRASH_TIME, times);
        editor.commit();
    }

    /**
     * The media and protocol library versions read as 0 when never saved, which is below any
     * positive version code.
     */
    public void saveExternalMediaLibVersion(int versionCode) {
        editor.putInt(SHARED_KEY_EXTERNAL_MEDIA_VERSION, versionCode);
        editor.commit();
    }

    public int getExternalMediaLibVersion() {
        return mSharedPreferences.getInt(SHARED_KEY_EXTERNAL_MEDIA_VERSION, 0);
    }

    public void saveExternalProtocolLibVersion(int versionCode) {
        editor.putInt(SHARED_KEY_EXTERNAL_PROTOCAL_VERSION, versionCode);
        editor.commit();
    }

    public int getExternalProtocalLibVersion() {
        return mSharedPreferences.getInt(SHARED_KEY_EXTERNAL_PROTOCAL_VERSION, 0);
    }

    public int getCrashTimes() {
        return mSharedPreferences.getInt(SHARED_KEY_CRASH_TIME, 0);
    }

    public void saveHwVideoDecode(boolean isHwDecode) {
    }

    public boolean isHwVideoDecode() {
        return false;
    }


    public void saveTradeUserName(String type) {
        editor.putString(SHARED_KEY_TRADE_LOGIN_USERNAME, type);
        editor.commit();
    }

    public String getTradeUserName(String defValue) {
        return mSharedPreferences.getString(SHARED_KEY_TRADE_LOGIN_USERNAME, defValue);
    }


    /**
     * The option-stock, service-live and register flags all default to true until false is saved.
     */
    public void saveOptionStockFirst(boolean isFrist) {
        editor.putBoolean(SHARE_KEY_OPTION_STOCK_FIRST, isFrist);
        editor.commit();
    }

    public boolean getOptionStockFirst() {
        return mSharedPreferences.getBoolean(SHARE_KEY_OPTION_STOCK_FIRST, true);
    }

    public void saveServiceLiveFirst(boolean isFrist) {
        editor.putBoolean(SHARE_KEY_LIVE_SERVICE_FIRST, isFrist);
        editor.commit();
    }

    public boolean getServiceLiveFirst() {
        return mSharedPreferences.getBoolean(SHARE_KEY_LIVE_SERVICE_FIRST, true);
    }

    public void saveFirstRegister(boolean isFirst) {
        editor.putBoolean(SHARE_KEY_LIVE_FIRST_RESISTER, isFirst);
        editor.commit();
    }

    public boolean getFirstRegister() {
        return mSharedPreferences.getBoolean(SHARE_KEY_LIVE_FIRST_RESISTER, true);
    }

    /**
     * Stored as an int under the key string is_first_install; getFirstInstall returns 0 if it was
     * never saved.
     */
    public void saveFirstInstall(int times) {
        editor.putInt(SHARE_KEY_TRADE_LOGIN_RESISTER, times);
        editor.commit();
    }

    public int getFirstInstall() {
        return mSharedPreferences.getInt(SHARE_KEY_TRADE_LOGIN_RESISTER, 0);
    }

    /**
     * 0 until saveLastInstallId has committed a value.
     */
    public int getLastInstallId() {
        return mSharedPreferences.getInt(SHARED_KEY_LAST_INSTALL_ID, 0);
    }

    public void saveLastInstallId(int id) {
        editor.putInt(SHARED_KEY_LAST_INSTALL_ID, id);
        editor.commit();
    }

    /**
     * 0 until saveLastGoldNewsId has committed a value.
     */
    public int getLastGoldNewsId() {
        return mSharedPreferences.getInt(SHARED_KEY_EXTERNAL_LASTNEW_ID, 0);
    }

    public void saveLastGoldNewsId(int id) {
        editor.putInt(SHARED_KEY_EXTERNAL_LASTNEW_ID, id);
        editor.commit();
    }

}
