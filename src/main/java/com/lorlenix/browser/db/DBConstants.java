package com.lorlenix.browser.db;

import android.net.Uri;

/**
 *
 * function : 数据库常量
 */
public class DBConstants {

    //为减少代码轻定义int变量
    public static final int ZERO = 0;
    /**
     * -1 is both the default result of proxy operations that are not overridden and the index
     * getColumnIndex reports for an absent column, which hasColumn tests.
     */
    public static final int NEGATIVEONE = -1;
    //命名
    public static final String AUTHORITY = "com.zalnotec.browser.provider";
    private static final String STR_CONTENT = "content://";
    /**
     * This is the database file DBHelper opens; renaming it starts a new, empty database.
     */
    public static final String DATABASENAME = "lybrowser.db";
    /**
     * Raising this makes DBHelper.onUpgrade run on existing installs. Its steps check for old
     * versions below 2 and below 4, so any new step needs a matching check there.
     */
    public static final int DATABASE_VERSION = 4;

    /**
     * The leading space lets these be appended straight to a column name, for example sort ASC.
     */
    public static final String ASC = " ASC";
    public static final String DESC = " DESC";

    /**************************************************************************/
    /************************************表名**********************************/
    /**************************************************************************/
    public static final String TABLENAME_BOOKMARK = "tb_bookmark";
    /**
     * Like tb_bookmark above, each of these names has a matching CREATE TABLE IF NOT EXISTS in
     * DBHelper.onCreate.
     */
    public static final String TABLENAME_HISTORY = "tb_history";
    public static final String TABLENAME_ONLINEAPP = "tb_online_app";
    public static final String TABLENAME_RECOMMENDURLSET = "tb_recommend_urlset";
    public static final String TABLENAME_SEARCHHISTORY = "tb_search_history";
    public static final String TABLENAME_SEARCHENGINE = "tb_search_engine";
    public static final String TABLENAME_BANNER = "tb_banner";
    public static final String TABLENAME_HOTSITE = "tb_hotsite";
    public static final String TABLENAME_WEBSITE = "tb_website";
    public static final String TABLENAME_SEARCHHOTWORD = "tb_search_hotword";
    public static final String TABLENAME_OFFLINELIST = "tb_offline";
    public static final String TABLENAME_SPLASHAD = "tb_splash_ad";

    /**************************************************************************/
    /***********************************表对应的uri****************************/
    /**************************************************************************/
    public static final Uri URI_BOOKMARK = Uri.parse(STR_CONTENT + AUTHORITY + "/"
            + TABLENAME_BOOKMARK);
    public static final Uri URI_HISTORY = Uri.parse(STR_CONTENT + AUTHORITY + "/"
            + TABLENAME_HISTORY);
    public static final Uri URI_ONLINEAPPS = Uri.parse(STR_CONTENT + AUTHORITY + "/"
            + TABLENAME_ONLINEAPP);
    public static final Uri URI_RECOMMENDURLSET = Uri.parse(STR_CONTENT + AUTHORITY + "/"
            + TABLENAME_RECOMMENDURLSET);
    public static final Uri URI_SEARCHHISTORY = Uri.parse(STR_CONTENT + AUTHORITY + "/"
            + TABLENAME_SEARCHHISTORY);
    public static final Uri URI_SEARCHENGINE = Uri.parse(STR_CONTENT + AUTHORITY + "/"
            + TABLENAME_SEARCHENGINE);
    public static final Uri URI_BANNER = Uri.parse(STR_CONTENT + AUTHORITY + "/"
            + TABLENAME_BANNER);
    public static final Uri URI_HOTSITE = Uri.parse(STR_CONTENT + AUTHORITY + "/"
            + TABLENAME_HOTSITE);
    public static final Uri URI_WEBSITE = Uri.parse(STR_CONTENT + AUTHORITY + "/"
            + TABLENAME_WEBSITE);
    public static final Uri URI_SEARCHHOTWORDS = Uri.parse(STR_CONTENT + AUTHORITY + "/"
            + TABLENAME_SEARCHHOTWORD);
    public static final Uri URI_OFFLINELIST = Uri.parse(STR_CONTENT + AUTHORITY + "/"
            + TABLENAME_OFFLINELIST);
    public static final Uri URI_SPLASH_AD = Uri.parse(STR_CONTENT + AUTHORITY + "/"
            + TABLENAME_SPLASHAD);

    /**************************************************************************/

    /************************************表对应的ID****************************/
    /**************************************************************************/

    public static final int CODE_BOOKMARK = 1000;
    /**
     * Codes are distinct, one per table, and 1003 is skipped.
     */
    public static final int CODE_HISTORY = 1001;
    public static final int CODE_ONLINEAPPS = 1002;
    public static final int CODE_RECOMMENDURLSET = 1004;
    public static final int CODE_SEARCHHISTORY = 1005;
    public static final int CODE_SEARCHENGINE = 1006;
    public static final int CODE_BANNERE = 1007;
    public static final int CODE_HOTSITE = 1008;
    public static final int CODE_SEARCHHOTWORDS = 1009;
    public static final int CODE_OFFLINEWEB = 1010;
    public static final int CODE_WELCOME = 1011;
    public static final int CODE_WEBSITE = 1012;

    /**************************************************************************/

    /************************************列名****************************/
    /**************************************************************************/
    //  基本信息
    public static final String COLUMN_ID = "_id";
    /**
     * title also holds the search text in tb_search_history and is the column getKeywordSelection
     * matches.
     */
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_URL = "url";
    public static final String COLUMN_PARENT = "parent";
    public static final String COLUMN_TYPE = "type";
    /**
     * Stored as INTEGER in the bookmark, history and offline tables; getTimeSelection matches it
     * exactly.
     */
    public static final String COLUMN_LAST_MODIFY_TIME = "last_modify_time";
    public static final String COLUMN_IS_FOLDER = "is_folder";
    public static final String COLUMN_NAME = "name";
    /**
     * Only tb_search_history has this column.
     */
    public static final String COLUMN_INSERT_TIME = "insert_time";
    // 排序
    public static final String COLUMN_SORT = "sort";
    /**
     * Used as an INTEGER column in tb_bookmark and tb_online_app.
     */
    public static final String COLUMN_DISPLAY_PRIORITY = "display_priority";
    // 图片
    public static final String COLUMN_ICON = "icon";
    public static final String COLUMN_ICON_URL = "icon_url";//图标地址
    public static final String COLUMN_IMAGE_URL = "image_url";//图片地址
    public static final String COLUMN_IMAGE_MD5 = "image_md5";//图片md5
    public static final String COLUMN_TEXT_COLOR = "text_color";
    // 与url 相关
    public static final String COLUMN_SHOW_URL = "show_url";
    /**
     * The version 2 upgrade step adds this to tb_online_app and tb_recommend_urlset, and both
     * tables are also created with it.
     */
    public static final String COLUMN_FINAL_URL = "final_url";
    public static final String COLUMN_STATISTICS_URL = "statistics_url";
    // 默认和可删除标记
    public static final String COLUMN_INITIAL = "initial";// 非用户数据,初始数据
    /**
     * Stored as INTEGER in tb_online_app.
     */
    public static final String COLUMN_DELETEABLE = "deleteable";
    // 预留信息
    public static final String COLUMN_EXTRA_INFO = "extraInfo";
    public static final String COLUMN_INFO = "info";
    //快应用打开方式,TABLENAME_ONLINEAPP,TABLENAME_HOTSITE
    public static final String COLUMN_OPEN_TYPE = "open_type";// 打开
    public static final String COLUMN_PACKAGENAME = "packageName";// 包名
    public static final String COLUMN_OPEN_APKURL = "apkUrl";// downUrl

    /**************************************************************************/
    /************************************ 书签,同步需求 **********************/
    /**************************************************************************/
    public static final String COLUMN_ACCOUNT_NAME = "account_name";
    public static final String COLUMN_DELETED = "deleted";
    /**
     * The spelling snyc is part of the stored column names, so correcting it here would stop
     * matching existing tables.
     */
    public static final String COLUMN_SNYC_SERVER = "snyc_server";
    public static final String COLUMN_SNYC_STATE = "snyc_state";
    public static final String COLUMN_SNAPSHOT_ID = "snapshot_id";
    public static final String COLUMN_VERSION = "version";
    /**************************************************************************/
    //  OFFLINE 数据表
    public static final String COLUMN_PATH = "local_path";
    /**
     * data_id exists in the online app, banner, hot site and website tables, and
     * getItemIdSelection compares against it.
     */
    public static final String COLUMN_DATA_ID = "data_id";
    public static final String COLUMN_OPERATION = "operation";
    /**
     * Declared TEXT in tb_offline, so sizes are stored as strings.
     */
    public static final String COLUMN_FILESIZE = "local_file_size";

}
