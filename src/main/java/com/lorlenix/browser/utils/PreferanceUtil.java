/*
 * Stores and reads the browser's settings and flags in two private SharedPreferences files,
 * fetched from the application instance on every call. The main file is the one clearPreferences
 * wipes. The NoRecovery file keeps its values across that wipe. Generic typed save/get pairs open
 * a new editor for each write and either commit it synchronously or apply it asynchronously; the
 * named accessors add per-key defaults on top of them. Storage directory paths are built once at
 * class load from external storage and string resources, and several getters create those
 * directories on demand. The class holds no state of its own besides its constants.
 */
package com.lorlenix.browser.utils;

import com.lorlenix.browser.BrowserApplication;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Environment;

import com.lorlenix.browser.R;
import com.lorlenix.browser.support.PlatformUtils;

import java.io.File;

/**
 * 首选项工具类(SharedPreferences)
 */

@SuppressWarnings({"unused"})
public class PreferanceUtil {
    // Name of the main preferences file; everything written through getEditor lands here and is
    // erased by clearPreferences.
    private static final String FILE_NAME = "LorlenixBrowser";
    // Name of the second preferences file used by the NoRecovery methods; clearPreferences does
    // not touch it, so the auto display priority, exit flag, network state, upgrade flag and
    // red-dot flags survive a clear.
    public static final String NO_RECOVERY = "NoRecovery";


    //优先级
    public static final String ONLINEAPP_DISPLAYPRIORITY_AUTO_CARDINAL = "DisplayPriority_auto_cardinal";
    // Kept in the main file, while the auto cardinal above is kept in NoRecovery, so
    // clearPreferences resets only this manual counter.
    public static final String ONLINEAPP_DISPLAYPRIORITY_MANUAL_CARDINAL = "DisplayPriority_manual_cardinal";
    public static final String KEY_LOAD_IMAGE_ABLE = "key_load_image_able";
    public static final String KEY_NO_IMAGE_MODE = "no_image_mode";

    public static final String KEY_VERSIONCODE = "key_versioncode";
    public static final String KEY_HAS_START = "key_has_start";
    public static final String KEY_RECEIVE_ROOT_TIME = "key_receive_root_time";
    public static final String KEY_LAST_WEATHER_REQUEST_TIME = "last_weather_request_time";
    public static final String KEY_INCOGNITO = "key_incognito";
    public static final String KEY_UPDATE_EVERY_DAY = "key_update_every_day";
    public static final String KEY_UPDATE_EVERY_ONE_HOUR = "key_update_every_one_hour";
    public static final String KEY_AGREE_LOCATION = "key_agree_location";
    public static final String KEY_LONG_SCREEM_BRIGHTNESS = "key_long_screem_brightness";
    private static final String KEY_EXITED = "exited";
    public static final String KEY_GDT_SWITCH = "gdt_switch";
    private static final String KEY_MAIN_SWITCH = "main_switch";
    private static final String KEY_WEBEYE_SWITCH = "webeye_switch";
    private static final String KEY_MESSAGE_SWITCH = "key_message_switch";
    //不再提示
    public static final String KEY_QUIT_PROMPT = "key_quit_prompt";
    public static final String KEY_VOLUME_TURN_PAGE = "key_volume_turn_page";
    public static final String KEY_ROOT_SWITCH = "root_switch";
    public static final String KEY_DELAY_TIME = "delay_time";
    public static final String KEY_START_TIME = "start_time";
    public static final String KEY_END_TIME = "end_time";
    public static final String KEY_BANNER_DELETE_TIME = "banner_delete_time";
    public static final String KEY_CLEAR_DATA_HISTORY = "key_clear_data_history";
    public static final String KEY_CLEAR_DATA_COOKIES = "key_clear_data_cookies";
    public static final String KEY_CLEAR_DATA_CACHE = "key_clear_data_cache";
    public static final String KEY_CLEAR_DATA_FORM = "key_clear_data_form";
    public static final String KEY_CLEAR_DATA_INPUT = "key_clear_data_input";
    public static final String KEY_LOCK_SCREEN = "lock_screen";       //1 锁定竖屏   0 锁定横屏  -1 不锁定 (ActivityInfo)
    public static final String KEY_NIGHT_MODE = "night_mode";
    public static final String KEY_SETTING_FONT_SIZE = "setting_font_size";
    public static final String KEY_TITLE_BAR = "title_bar_show";     //是否显示地址栏
    public static final String KEY_FULL_SCREEN = "full_screen";       //是否全屏

    public static final String KEY_SETTING_SEARCH_ENGINE = "setting_search_engine";
    // Fallbacks used by the one-argument getters: a missing int or long reads as 0, a missing
    // string as DEFAULT_STRING_VALUE, a missing boolean as false.
    public static final int DEFAULT_INT_VALUE = 0;
    public static final long DEFAULT_LONG_VALUE = 0;
    public static final int DEFAULT_TEXT_SIZE = 100;
    public static final String DEFAULT_STRING_VALUE = "";
    public static final boolean DEFAULT_BOOLEAN_VALUE = false;

    // Only 1 counts as open in mainSwitchOpen and webeyeSwitchOpen; any other stored int,
    // including the unset default of 0, counts as closed.
    public static final int OPEN_SWITCH_VALUE = 1;
    public static final int CLOSE_SWITCH_VALUE = 0;

    // Built once when the class is first loaded: the external storage root, then the root_path
    // string resource, then a trailing separator so the sub-paths below can be appended directly.
    // Because the value is static, a later change of storage location or resource is not seen
    // until the process restarts.
    private static final String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() +
            File.separator + Tools.getResourceString(R.string.root_path) + File.separator;

    //下载路径
    public static final String KEY_DOWNLOAD_PATH = "download_path";
    public static final String KEY_SETTING_DOWNLOAD_PATH = "setting_download_path";
    // Default download directory; getDownloadPath compares the stored setting against this exact
    // string to decide whether to create the folder.
    private static final String DOWNLOAD_PATH = ROOT_PATH + Tools.getResourceString(R.string.download_path);

    private static final String PUSH_PATH = ROOT_PATH + Tools.getResourceString(R.string.push_path);

    //天气数据表路劲
    private static final String WEATHER_DB_PATH = ROOT_PATH + Tools.getResourceString(R.string.weather_db_path);
    //离线数据包路径
    public static final String KEY_OFFLINEWEB_PATH = "offlin_web";
    // Returned by getSettingOfflinePath when no path has been saved; no directory is created for
    // it anywhere in this class.
    private static final String OFFLINE_WEB_PATH = ROOT_PATH + Tools.getResourceString(R.string.offline_web_path);

    public static final String KEY_TIMESTAMP_BANNER = "timestamp_banner";
    public static final String KEY_TIMESTAMP_WEBSITE_DUPLICATE = "key_timestamp_website_duplicate";
    public static final String KEY_TIMESTAMP_HOTSITE_DUPLICATE = "key_timestamp_hotsite_duplicate";
    public static final String KEY_TIMESTAMP_HOTWORDS = "timestamp_search_hot_words";
    public static final String KEY_TIMESTAMP_ASSOCIATEWORD = "timestamp_associate_word";
    public static final String KEY_TIMESTAMP_SEARCHENGINE = "timestamp_search_engine";
    public static final String KEY_TIMESTAMP_WEBSITE = "timestamp_website";
    public static final String KEY_TIMESTAMP_RECOMMONDURLSET = "timestamp_recommond_url_set";
    public static final String KEY_TIMESTAMP_HOTSITE = "timestamp_hotSite";
    public static final String KEY_TIMESTAMP_ONLINEAPP = "timestamp_onlineapp";
    public static final String KEY_TIMESTAMP_CHANNEL_LIST = "timestamp_channel_list";
    public static final String KEY_TIMESTAMP_WEATHER = "timestamp_weather";
    private static final String KEY_FIRST_REQUEST_CHANNELLIST = "first_request_channellist";
    public static final String KEY_TIMESTAMP_SWITCH = "timestamp_switch";
    public static final String KEY_TIMESTAMP_APPUP = "timestamp_appup";
    private static final String KEY_LAUCNCHER_ICON = "key_laucncher_icon";

    //上次退出时间
    public static final String KEY_LAST_QUITE_TIME = "key_last_quite_time";
    public static final String EXIT_OUTER_CALL = "exit_outer_call";


    // Holds the same string as TIMESTAMP_SPLASH_AD below, so both constants name the same stored
    // entry and read or write the same value.
    public static final String KEY_TIMESTAMP_SPLASHAD = "timestamp_splash_ad";
    public static final String TIMESTAMP_SPLASH_AD = "timestamp_splash_ad";

    //联网标记，第一联网无流量提示更新
    private static final String KEY_UPGRADE_FLAG = "key_upgrade_flag";

    //当前网络状态，是否有网络 0:有网络 ，1，无网络
    private static final String KEY_NETWORK_CHANGE = "key_network_change";
    private static final String KEY_CREATE_BOOKMARK_FOLDER = "key_create_bookmark_folder";
    private static final String KEY_DOWNLOAD_NETWORK_CHANGE = "key_download_network_change";

    private static final String KEY_LAST_RECOVERED = "last_recovered";
    private static final String KEY_LAST_RUN_PAUSED = "last_paused";

    //是否需要显示首次开启 标记框
    private static final String KEY_WEBEYE_INIT = "webeye_init";

    //是否需要显示崩溃恢复
    public static final String KEY_SETTING_CRASH_RECOVERY_VALUE = "key_setting_crash_recovery_value";
    //是否是第一次点击
    public static final String KEY_SETTING_CRASH_RECOVERY_IS_FIRST_USE = "key_setting_crash_recovery_is_first_use";
    public static final String KEY_WLAN_AUTO_DOWNLOAD = "key_wlan_auto_download";
    //设置页的红点、小红点,默认都显示
    private static final String KEY_SETTING_RED = "key_setting_red";
    private static final String KEY_SHARE_RED = "key_share_red";
    private static final String KEY_NIGHT_MODE_RED = "key_night_mode_red";


    //洞察相关存储
    public static final String KEY_SETTING_WEBEYE = "key_setting_webeye";





    /**
     * 获取Editor对象
     *
     * @return Editor
     */
    private static SharedPreferences.Editor getEditor() {
        // Returns a fresh editor on each call, so every save method below writes a single key on
        // its own instead of batching several keys into one write.
        return getSharedPreferences().edit();
    }

    private static SharedPreferences.Editor getNoRecoveryEditor() {
        return getNoRecoverySharedPreferences().edit();
    }

    /**
     * 获取SharedPreferences对象
     *
     * @return SharedPreferences
     */
    public static SharedPreferences getSharedPreferences() {
        // Looked up on every call through BrowserApplication.getInstance(), so any read or write
        // here depends on that instance being available.
        return BrowserApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getNoRecoverySharedPreferences() {
        return BrowserApplication.getInstance().getSharedPreferences(NO_RECOVERY, Context.MODE_PRIVATE);
    }

    /**
     * 清除所有数据
     */
    public static void clearPreferences() {
        // Clears only the main file and blocks until the write finishes; entries in the NoRecovery
        // file are left as they were.
        getEditor().clear().commit();
    }


    public static void saveNoRecoveryBoolean(String key, boolean value) {
        // commit writes to disk before returning; its boolean success flag is not passed on to the
        // caller.
        getNoRecoveryEditor().putBoolean(key, value).commit();
    }


    public static boolean getNoRecoveryBoolean(String key, boolean defValue) {
        return getNoRecoverySharedPreferences().getBoolean(key, defValue);
    }


    public static void saveNoRecoveryInt(String key, int value) {
        getNoRecoveryEditor().putInt(key, value).commit();
    }


    // A missing key reads as 0; a key stored with a different type makes SharedPreferences throw
    // ClassCastException.
    public static int getNoRecoveryInt(String key) {
        return getNoRecoverySharedPreferences().getInt(key, DEFAULT_INT_VALUE);
    }


    public static void saveNoRecoveryLong(String key, long value) {
        getNoRecoveryEditor().putLong(key, value).commit();
    }


    // A missing key reads as 0, the same as for the int variant above.
    public static long getNoRecoveryLong(String key) {
        return getNoRecoverySharedPreferences().getLong(key, DEFAULT_LONG_VALUE);
    }


    /**
     * 设置开关
     *
     * @param flagName String
     * @param flag     boolean
     */
    public static void saveSettings(String flagName, boolean flag) {
        // Same effect as saveBoolean; pairs with getSettings, which reads the flag back with a
        // default of false.
        getEditor().putBoolean(flagName, flag).commit();
    }

    /**
     * 获取开关属性的状态
     *
     * @param flagName String
     * @return boolean
     */
    public static boolean getSettings(String flagName) {
        return getBoolean(flagName, DEFAULT_BOOLEAN_VALUE);
    }

    /**
     * 保存String类型值
     *
     * @param name  String
     * @param value String
     */
    public static void saveString(String name, String value) {
        getEditor().putString(name, value).commit();
    }

    /**
     * 获取String类型值
     *
     * @param name String
     * @return String
     */
    public static String getString(String name) {
        return getString(name, DEFAULT_STRING_VALUE);
    }

    public static String getString(String key, String defaultValue) {
        return getSharedPreferences().getString(key, defaultValue);
    }

    /**
     * 保存int类型值
     *
     * @param name  String
     * @param value int
     */
    public static void saveInt(String name, int value) {
        getEditor().putInt(name, value).commit();
    }

    /**
     * 获取int类型值
     *
     * @param name String
     * @return int
     */
    public static int getInt(String name) {
        return getInt(name, DEFAULT_INT_VALUE);
    }

    public static int getInt(String key, int defaultValue) {
        return getSharedPreferences().getInt(key, defaultValue);
    }

    /**
     * 保存Long类型值
     *
     * @param name  String
     * @param value Long
     */
    public static void saveLong(String name, Long value) {
        // The value is auto-unboxed for putLong, so passing null throws NullPointerException
        // before anything is written.
        getEditor().putLong(name, value).commit();
    }

    /**
     * 获取Long类型值
     *
     * @param name String
     * @return long
     */
    public static long getLong(String name) {
        return getLong(name, DEFAULT_LONG_VALUE);
    }

    public static long getLong(String key, long defaultValue) {
        return getSharedPreferences().getLong(key, defaultValue);
    }

    public static void saveBoolean(String key, boolean value) {
        getEditor().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, DEFAULT_BOOLEAN_VALUE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        // Every boolean read on the main file ends here; a key stored as another type throws
        // ClassCastException from SharedPreferences.
        return getSharedPreferences().getBoolean(key, defValue);
    }

    public static void setLoadImageAble(boolean loadImageAble) {
        saveBoolean(KEY_LOAD_IMAGE_ABLE, loadImageAble);
    }

    public static boolean getLoadImageAble() {
        // Images load by default, so the no-image-mode key below reads as false when unset; the
        // two keys are stored separately.
        return getBoolean(KEY_LOAD_IMAGE_ABLE, true);
    }

    public static boolean getNoImageMode() {
        return getBoolean(KEY_NO_IMAGE_MODE, false);
    }

    public static boolean isKeepScreenOn() {
        // Defaults to false, so the screen is held on only after the key has been set to true.
        return getBoolean(KEY_LONG_SCREEM_BRIGHTNESS, false);
    }

    /**
     * 获取锁定屏幕设置值
     *
     * @return -1 不锁屏，1 锁定竖屏  0 锁定横屏 (passed to setRequestedOrientation)
     */

    public static int getLockScreenMode() {
        // Unset reads as ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED (-1), meaning no lock; the
        // stored 1 and 0 match SCREEN_ORIENTATION_PORTRAIT and SCREEN_ORIENTATION_LANDSCAPE.
        return getInt(KEY_LOCK_SCREEN, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    public static void setNightModeOn(boolean enable) {
        getEditor().putBoolean(KEY_NIGHT_MODE, enable).commit();
    }

    public static boolean isNightModeOn() {
        return getBoolean(KEY_NIGHT_MODE, DEFAULT_BOOLEAN_VALUE);
    }

    public static void setSettingDownloadPath(String path) {
        getEditor().putString(PreferanceUtil.KEY_SETTING_DOWNLOAD_PATH, path).commit();
    }

    public static String getDownloadPath() {
        // A saved custom path wins, and with nothing saved the default comes back. For example, an
        // unset key returns DOWNLOAD_PATH, while a saved other directory is returned unchanged.
        String path = PreferanceUtil.getString(PreferanceUtil.KEY_SETTING_DOWNLOAD_PATH, DOWNLOAD_PATH);
        // Only the default directory is created here; a custom path is returned as stored, with no
        // check that it exists.
        if (DOWNLOAD_PATH.equals(path)) {
            // When external storage is not available, creation is skipped but the path is still
            // returned.
            if (PlatformUtils.isStorageAvaliable()) {
                File downloadDir = new File(DOWNLOAD_PATH);
                // A failed mkdirs is ignored; the caller gets the path whether or not the
                // directory now exists.
                if (!downloadDir.exists() && !downloadDir.mkdirs()) {

                }
            }
        }
        return path;
    }

    public static String getPushPath() {
        // Unlike getDownloadPath, this creates the push directory without checking storage
        // availability first; the mkdirs result is ignored and the constant path is always
        // returned.
        File downloadDir = new File(PUSH_PATH);
        if (!downloadDir.exists() && !downloadDir.mkdirs()) {

        }
        return PUSH_PATH;
    }

    /**
     * Get the weather db path
     *
     * @return
     */
    public static String getWeatherDbPath() {
        // Creates the weather directory on demand in the same way as getPushPath; a failed
        // creation still returns WEATHER_DB_PATH.
        File fileDir = new File(WEATHER_DB_PATH);
        if (!fileDir.exists() && !fileDir.mkdirs()) {
        }
        return WEATHER_DB_PATH;
    }

    public static void setSettingOfflinePath(String path) {
        getEditor().putString(PreferanceUtil.KEY_OFFLINEWEB_PATH, path).commit();
    }

    public static String getSettingOfflinePath() {
        // Returns the saved offline path, or OFFLINE_WEB_PATH when none is saved; unlike the other
        // path getters, no directory is created.
        return PreferanceUtil.getString(PreferanceUtil.KEY_OFFLINEWEB_PATH, OFFLINE_WEB_PATH);
    }

    /**
     * Fullscreen Mode, default is false
     *
     * @return
     */
    public static boolean isFullScreenMode() {
        return getBoolean(KEY_FULL_SCREEN, DEFAULT_BOOLEAN_VALUE);
    }

    /**
     * Set fullscreen mode
     *
     * @param enable
     */
    public static void setFullScreenMode(boolean enable) {
        getEditor().putBoolean(KEY_FULL_SCREEN, enable).commit();
    }


    public static boolean isTitleBarShow() {
        // Defaults to true, so the address bar shows until setTitleBarShow(false) is stored.
        return getBoolean(KEY_TITLE_BAR, true);
    }

    /**
     * Set Show TitleBar
     *
     * @param enable
     */
    public static void setTitleBarShow(boolean enable) {
        getEditor().putBoolean(KEY_TITLE_BAR, enable).commit();
    }

    /**
     * OnlineApp auto display priority
     *
     * @return
     */
    public static int getAutoDisplayPriority() {
        // Reads the auto cardinal from the NoRecovery file and returns one less, without saving
        // it. An unset key reads as 0 and returns -1; a stored 5 returns 4. Repeated calls return
        // the same value until the caller stores the result with saveAutoDisplayPriority, so each
        // new item needs a get followed by a save to keep the count decreasing.
        int cardinalNumber = getNoRecoveryInt(ONLINEAPP_DISPLAYPRIORITY_AUTO_CARDINAL);
        return --cardinalNumber;
    }


    public static void saveAutoDisplayPriority(int displayPriority) {
        saveNoRecoveryInt(ONLINEAPP_DISPLAYPRIORITY_AUTO_CARDINAL, displayPriority);
    }

    /**
     * OnlineApp manual display priority
     *
     * @return
     */
    public static int getManualDisplayPriority() {
        // Works like the auto version but counts upward and reads the main file. An unset key
        // reads as 0 and returns 1; a stored 3 returns 4. The counter advances only when the
        // result is passed to saveManualDisplayPriority, and clearPreferences resets it to 0.
        int cardinalNumber = getInt(ONLINEAPP_DISPLAYPRIORITY_MANUAL_CARDINAL);
        return ++cardinalNumber;
    }

    public static void saveManualDisplayPriority(int displayPriority) {
        saveInt(ONLINEAPP_DISPLAYPRIORITY_MANUAL_CARDINAL, displayPriority);
    }

    public static void saveLastQuiteTime() {
        // The time is read from TimeHelper.getCurrentTime at the moment of the call and committed
        // synchronously.
        long nowTime = TimeHelper.getCurrentTime();
        getEditor().putLong(KEY_LAST_QUITE_TIME, nowTime).commit();
    }

    public static long getLastQuiteTime() {
        return getLong(KEY_LAST_QUITE_TIME, DEFAULT_LONG_VALUE);
    }

    public static void saveExited(boolean flag) {
        saveNoRecoveryBoolean(KEY_EXITED, flag);
    }


    public static boolean isExited() {
        // Defaults to true, so a first run, or a run after the NoRecovery file has been removed,
        // reads as exited.
        return getNoRecoveryBoolean(KEY_EXITED, true);
    }

    /**
     * 是否同意定位(用于统计)
     */
    public static void agreeLocationForStatistics() {
        // This method only ever sets the flag to true; the check skips the disk write when it is
        // already true.
        if (!isAgreeLocationForStatistics()) {
            getEditor().putBoolean(KEY_AGREE_LOCATION, true).commit();
        }
    }

    public static boolean isAgreeLocationForStatistics() {
        return PreferanceUtil.getBoolean(KEY_AGREE_LOCATION, false);
    }

    //0:自动下载 ；1：仅wifi下自动下载；2：手动点击
    public static int getDownloadNetWorkChange() {
        // The default is 1 rather than the usual 0, so the second mode listed in the comment above
        // applies until another value is saved.
        return getInt(KEY_DOWNLOAD_NETWORK_CHANGE, 1);
    }

    public static void setDownloadNetWordChange(int flag) {
        getEditor().putInt(KEY_DOWNLOAD_NETWORK_CHANGE, flag).commit();
    }

    //0:有网络 ；1:无网络
    public static int getNetWorkChange() {
        // Stored in NoRecovery; unset reads as 0, which is the has-network value in the comment
        // above.
        return getNoRecoveryInt(KEY_NETWORK_CHANGE);
    }

    public static void setNetWordChange(int flag) {
        getNoRecoveryEditor().putInt(KEY_NETWORK_CHANGE, flag).commit();
    }

    //创建书签文件夹
    public static boolean isFristCreateBookmarkFolder() {
        // Defaults to true and stays true until setFristCreateBookmarkFolder(false) is stored.
        return getBoolean(KEY_CREATE_BOOKMARK_FOLDER, true);
    }

    public static void setFristCreateBookmarkFolder(boolean flag) {
        getEditor().putBoolean(KEY_CREATE_BOOKMARK_FOLDER, flag).commit();
    }
    // Private key, reachable only through the three methods that follow it.
    private static final String KEY_SHOW_OPEN_FILE_DIALOG = "key_show_open_file_dialog";

    public static boolean getShowOpenFileDialog() {
        // Defaults to true, so the dialog is shown until cannotShowOpenFileDialog has been called.
        return getBoolean(KEY_SHOW_OPEN_FILE_DIALOG, true);
    }

    public static void canShowOpenFileDialog() {
        getEditor().putBoolean(KEY_SHOW_OPEN_FILE_DIALOG, true).commit();
    }

    public static void cannotShowOpenFileDialog() {
        getEditor().putBoolean(KEY_SHOW_OPEN_FILE_DIALOG, false).commit();
    }

    //不再提示
    public static boolean getEnableQuitBrowserPrompt() {
        // Unset reads as false through the one-argument getBoolean default.
        return getBoolean(KEY_QUIT_PROMPT);
    }

    //不再提示
    public static void setEnableQuitBrowserPrompt(boolean flag) {
        getEditor().putBoolean(KEY_QUIT_PROMPT, flag).commit();
    }

    //打开关闭音量翻页
    public static boolean getEnableVolumeTurnPage() {
        // Unset reads as false; this class has no matching setter, but the key is public and can
        // be written through saveBoolean.
        return getBoolean(KEY_VOLUME_TURN_PAGE);
    }

    //保存总开关值
    public static void saveMainSwitch(int switchValue) {
        // apply queues the disk write asynchronously, unlike the commit used by most setters; a
        // getMainSwitch call right afterwards still sees the new value, because SharedPreferences
        // updates its in-memory copy at once.
        getEditor().putInt(KEY_MAIN_SWITCH, switchValue).apply();
    }

    //取出总开关值
    //开关打开返回1，关闭返回0，默认返回0.
    public static int getMainSwitch() {
        // Unset reads as CLOSE_SWITCH_VALUE, so the main switch starts closed.
        return getSharedPreferences().getInt(KEY_MAIN_SWITCH, CLOSE_SWITCH_VALUE);
    }

    //保存洞察开关的值
    public static void saveWebeyeSwitch(int switchValue) {
        getEditor().putInt(KEY_WEBEYE_SWITCH, switchValue).apply();
    }

    //取出洞察开关的值
    public static int getWebeyeSwitch() {
        // Unset reads as closed; webeyeSwitchOpen also requires the main switch to be open.
        return getSharedPreferences().getInt(KEY_WEBEYE_SWITCH, CLOSE_SWITCH_VALUE);
    }

    //保存开关时间戳
    public static void saveSwitchTimestamp(long time) {
        getEditor().putLong(KEY_TIMESTAMP_SWITCH, time).apply();
    }

    //取出开关时间戳
    public static long getSwitchTimestamp() {
        // Unset reads as 1 rather than 0, as do the channel-list and weather timestamps below.
        return getSharedPreferences().getLong(KEY_TIMESTAMP_SWITCH, 1);
    }

    //保存频道列表时间戳
    public static void saveChannelListTimestamp(long time) {
        getEditor().putLong(KEY_TIMESTAMP_CHANNEL_LIST, time).apply();
    }

    //取出频道列表时间戳
    public static long getChannelListTimestamp() {
        // Unset reads as 1; the value is written with apply.
        return getSharedPreferences().getLong(KEY_TIMESTAMP_CHANNEL_LIST, 1);
    }


    //保存天气时间戳
    public static void saveWeatherTimestamp(long time) {
        getEditor().putLong(KEY_TIMESTAMP_WEATHER, time).apply();
    }

    //取出天气时间戳
    public static long getWeatherTimestamp() {
        // Unset reads as 1, in the same way as the switch timestamp.
        return getSharedPreferences().getLong(KEY_TIMESTAMP_WEATHER, 1);
    }

    //是否为第一次请求频道列表
    public static boolean isFirstRequestChanelList() {
        // Defaults to true until saveFirstRequestChanelList(false) is stored.
        return getBoolean(KEY_FIRST_REQUEST_CHANNELLIST, true);
    }

    //保存是否为第一次请求频道列表
    public static void saveFirstRequestChanelList(boolean isFirst) {
        getEditor().putBoolean(KEY_FIRST_REQUEST_CHANNELLIST, isFirst).commit();
    }

    //保存洞察默认开启的状态
    public static boolean isWebeyeInit() {
        // Defaults to false, so a fresh install reads as not yet initialised.
        return getBoolean(KEY_WEBEYE_INIT, false);
    }

    public static void saveWebeyeInitState(boolean hasInit) {
        getEditor().putBoolean(KEY_WEBEYE_INIT, hasInit).commit();
    }

    //崩溃恢复时间戳
    public static long getLastRecovered() {
        // Unset reads as 0; setLastRecovered writes the value with apply.
        return getSharedPreferences().getLong(KEY_LAST_RECOVERED, 0);
    }

    public static void setLastRecovered(long time) {
        getEditor().putLong(KEY_LAST_RECOVERED, time).apply();
    }

    //上次运行是否处于暂停状态
    public static boolean wasLastRunPaused() {
        // Unset reads as false; setLastRunPaused writes synchronously with commit.
        return getSharedPreferences().getBoolean(KEY_LAST_RUN_PAUSED, false);
    }

    public static void setLastRunPaused(boolean isLastPaused) {
        getEditor().putBoolean(KEY_LAST_RUN_PAUSED, isLastPaused).commit();
    }

    //崩溃恢复的设置
    public static boolean getCrashRecoverySwtich() {
        // This class has no setter for this key; it is public and can be written through
        // saveBoolean or saveSettings. It reads as true when unset.
        return getSharedPreferences().getBoolean(KEY_SETTING_CRASH_RECOVERY_VALUE, true);
    }

    //第一次联网无流量提示更新标记
    public static void setUpgradeFlag(boolean flag) {
        saveNoRecoveryBoolean(KEY_UPGRADE_FLAG, flag);
    }

    public static boolean getUpgradeFlag() {
        // Kept in NoRecovery with a default of false, so it survives clearPreferences.
        return getNoRecoveryBoolean(KEY_UPGRADE_FLAG, false);
    }

    //推送开关
    public static boolean getMessageSwitch() {
        return getSharedPreferences().getBoolean(KEY_MESSAGE_SWITCH, true);
    }

    //推送开关
    public static void setMessageSwitch(boolean enable) {
        getEditor().putBoolean(KEY_MESSAGE_SWITCH, enable).apply();
    }

    //推送消息红点标记
    public static boolean getSettingRed() {
        // Red-dot flags live in NoRecovery and default to true, so each dot shows until its setter
        // stores false, and clearing the main file does not bring them back.
        return getNoRecoveryBoolean(KEY_SETTING_RED, true);
    }

    public static void setSettingRed(boolean flag) {
        saveNoRecoveryBoolean(KEY_SETTING_RED, flag);
    }

    //分享小红点
    public static boolean getShareRed() {
        // Same NoRecovery storage and true default as the settings red dot.
        return getNoRecoveryBoolean(KEY_SHARE_RED, true);
    }

    public static void setShareRed(boolean flag) {
        saveNoRecoveryBoolean(KEY_SHARE_RED, flag);
    }

    //夜间模式小红点
    public static boolean getNightModeRed() {
        // Same NoRecovery storage and true default as the other red dots.
        return getNoRecoveryBoolean(KEY_NIGHT_MODE_RED, true);
    }

    public static void setNightModeRed(boolean flag) {
        saveNoRecoveryBoolean(KEY_NIGHT_MODE_RED, flag);
    }

    //崩溃恢复红点
    public static boolean getCrashRecoveryDotIsShow() {
        // Reads the public crash-recovery first-use key from NoRecovery, with a default of true.
        return getNoRecoveryBoolean(KEY_SETTING_CRASH_RECOVERY_IS_FIRST_USE, true);
    }

    public static void setCrashRecoveryDotIsShow(boolean flag) {
        saveNoRecoveryBoolean(KEY_SETTING_CRASH_RECOVERY_IS_FIRST_USE, flag);
    }

    //是否创建过浏览器快捷启动图标
    public static boolean getCreateLaucherIconTag() {
        // Defaults to false; setCreateLaucherIconTag commits the value synchronously.
        return PreferanceUtil.getBoolean(KEY_LAUCNCHER_ICON, false);
    }

    public static void setCreateLaucherIconTag(boolean flag) {
        getEditor().putBoolean(KEY_LAUCNCHER_ICON, flag).commit();
    }

    /**
     * 便捷函数 判断总开关状态
     * 开关打开返回true，关闭则返回false.
     */
    public static boolean mainSwitchOpen() {
        // For example, a stored 1 returns true; a stored 0, an unset key, or any other number such
        // as 2 returns false.
        return getMainSwitch() == PreferanceUtil.OPEN_SWITCH_VALUE;
    }

    /**
     * 便捷函数 判断洞察开关状态
     * 开关打开返回true，关闭则返回false.
     */
    public static boolean webeyeSwitchOpen() {
        // Both switches must equal 1. The main switch is checked first, so when it is closed the
        // Webeye value is never read. Main 1 and Webeye 1 gives true; main 1 and Webeye 0 gives
        // false.
        return mainSwitchOpen() && (getWebeyeSwitch() == PreferanceUtil.OPEN_SWITCH_VALUE);
    }

    /**
     * 保存广点通开关
     * @param switchValue   0：不处理广告
     *                      } 1：直接下载广点通SDK
     *                      } 2：优先向ya发起查询
     *                      } 3：处理广告，但没有开屏广告
     */
    public static void setGDTSwitch(int switchValue) {
        // Stored with apply; any int is accepted, so a value outside the documented 0 to 3 is kept
        // as given.
        getEditor().putInt(KEY_GDT_SWITCH, switchValue).apply();
    }

    /**
     * 取出广点通开关
     * @return 0：不处理广告
     *      1：直接下载广点通SDK
     *      2：优先向ya发起查询
     *      3：处理广告，但没有开屏广告
     *      默认返回0
     */
    public static int getGDTSwitch() {
        // Unset reads as 0, the first case listed above.
        return getSharedPreferences().getInt(KEY_GDT_SWITCH, 0);
    }

    /**
     * 保存actionServer 等待时间
     * @param time 时间(单位秒)
     */
    public static void setRootDelayTime(int time) {
        // This value is in seconds, while the start, end and receive times below are in
        // milliseconds, so a caller combining them has to convert units.
        getEditor().putInt(KEY_DELAY_TIME, time).apply();
    }

    /**
     * 取出actionServer 等待时间
     * @return  时间(单位秒) 默认返回0
     */
    public static int getRootDelayTime() {
        return getSharedPreferences().getInt(KEY_DELAY_TIME, 0);
    }

    /**
     * 保存actionServer 开始时间
     * @param time 时间(单位毫秒)
     */
    public static void setRootStartTime(long time) {
        // Written asynchronously with apply; getRootStartTime sees the new value at once from
        // memory.
        getEditor().putLong(KEY_START_TIME, time).apply();
    }

    /**
     * 取出actionServer 开始时间
     * @return  时间(单位毫秒) 默认返回0
     */
    public static long getRootStartTime() {
        return getSharedPreferences().getLong(KEY_START_TIME, 0);
    }

    /**
     * 保存actionServer 结束时间
     * @param time 时间(单位毫秒)
     */
    public static void setRootEndTime(long time) {
        // Written with apply, in the same way as the start time.
        getEditor().putLong(KEY_END_TIME, time).apply();
    }

    /**
     * 取出actionServer 结束时间
     * @return  时间(单位毫秒) 默认返回0
     */
    public static long getRootEndTime() {
        return getSharedPreferences().getLong(KEY_END_TIME, 0);
    }

    /**
     * 保存actionServer 接收开始时间
     * @param time 时间(单位毫秒)
     */
    public static void setReceiveRootTime(long time) {
        // Written with apply; getReceiveRootTime reads 0 until the first save.
        getEditor().putLong(KEY_RECEIVE_ROOT_TIME, time).apply();
    }

    /**
     * 取出actionServer 接收开始时间
     * @return  时间(单位毫秒) 默认返回0
     */
    public static long getReceiveRootTime() {
        return getSharedPreferences().getLong(KEY_RECEIVE_ROOT_TIME, 0);
    }

    /**
     * 保存actionServer 开关
     * @param switchValue 0:关闭  1：开启
     */
    public static void setRootSwitch(int switchValue) {
        // Read back by getRootSwitch with CLOSE_SWITCH_VALUE as the default; any int is stored as
        // given.
        getEditor().putInt(KEY_ROOT_SWITCH, switchValue).apply();
    }

    /**
     * 取出actionServer 开关
     * @return  0:关闭  1：开启 默认返回0
     */
    public static int getRootSwitch() {
        return getSharedPreferences().getInt(KEY_ROOT_SWITCH, CLOSE_SWITCH_VALUE);
    }
}
