/*
 * Opens the SQLite file named in DBConstants and builds its schema. onCreate creates each table
 * with CREATE TABLE IF NOT EXISTS, and onUpgrade repeats that creation before adding the columns
 * older schemas lacked. Both callbacks store the database they receive, so getWritableDatabase
 * returns that same object from then on instead of asking SQLiteOpenHelper again. Each step logs
 * only after execSQL returns, since execSQL throws on failure.
 */
package com.lorlenix.browser.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorlenix.browser.utils.Log;

/**
 *
 * function : open database util
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String TAG = "DBHelper";
    /**
     * Set in onCreate or onUpgrade and never cleared here; it stays null until one of them runs.
     */
    private SQLiteDatabase mDefaultWritableDatabase = null;

    public DBHelper(Context context) {
        // A null cursor factory means the default one. The version constant decides whether
        // onCreate or onUpgrade fires when the database is first opened.
        super(context, DBConstants.DATABASENAME, null, DBConstants.DATABASE_VERSION);
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase database = null;
        // While onCreate or onUpgrade is running, SQLiteOpenHelper rejects a nested
        // getWritableDatabase call, so returning the captured database lets code on that path
        // reach it. After that, the same handle keeps being returned.
        if (mDefaultWritableDatabase != null) {
            database = mDefaultWritableDatabase;
        } else {
            database = super.getWritableDatabase();
        }
        return database;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Captured before any table is made so that getWritableDatabase works during creation. The
        // tables declare no foreign keys, so the calls below can run in any order.
        mDefaultWritableDatabase = db;
        createTableSplashAD(db);
        createTableBookmark(db);
        createTableHistory(db);
        createTableOnlineapp(db);
        createTableRecommendUrlSet(db);
        createTableSearchHistory(db);
        createTableSearchEngine(db);
        createTableBanner(db);
        createTableHotSite(db);
        createTableSearchHotWords(db);
        createTableOfflineWebList(db);
        createTableWebSite(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        mDefaultWritableDatabase = db;
        // SQLiteOpenHelper calls this only when the stored version is below the new one, so
        // creation runs on every upgrade and adds any tables the old schema lacked. IF NOT EXISTS
        // leaves existing tables and their rows alone.
        if (newVersion > oldVersion) {
            onCreate(db);
        }
        // The version steps add up: from version 1 both steps run in order, from 2 or 3 only the
        // version 4 step runs, and from 4 neither runs.
        if (oldVersion < 2) {
            addFinalUrlColumn(db);
        }
        if (oldVersion < 4) {
            addtype_packagename_apkurl(db);
        }
    }

    private void createTableSplashAD(SQLiteDatabase db) {
        // Every table uses an AUTOINCREMENT _id, so SQLite does not reuse the ids of deleted rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + DBConstants.TABLENAME_SPLASHAD + " ("
                + DBConstants.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + DBConstants.COLUMN_NAME + " TEXT,"
                + DBConstants.COLUMN_IMAGE_URL + " TEXT,"
                + DBConstants.COLUMN_URL + " TEXT,"
                + DBConstants.COLUMN_IMAGE_MD5 + " TEXT,"
                + DBConstants.COLUMN_STATISTICS_URL + " TEXT"
                + ");");
        Log.d(TAG, "createTable splashad succeed");
    }

    private void createTableBookmark(SQLiteDatabase db) {
        // Bookmark rows carry folder, parent and ordering data plus the sync fields (deleted,
        // version, snapshot id, account name, sync server and state). The icon is kept as raw
        // bytes in a BLOB.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + DBConstants.TABLENAME_BOOKMARK + " ("
                + DBConstants.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + DBConstants.COLUMN_TITLE + " TEXT,"
                + DBConstants.COLUMN_URL + " TEXT,"
                + DBConstants.COLUMN_IS_FOLDER + " INTEGER,"
                + DBConstants.COLUMN_PARENT + " INTEGER,"
                + DBConstants.COLUMN_LAST_MODIFY_TIME + " INTEGER,"
                + DBConstants.COLUMN_DISPLAY_PRIORITY + " INTEGER,"
                + DBConstants.COLUMN_DELETED + " INTEGER,"
                + DBConstants.COLUMN_VERSION + " TEXT,"
                + DBConstants.COLUMN_SNAPSHOT_ID + " INTEGER,"
                + DBConstants.COLUMN_ACCOUNT_NAME + " TEXT,"
                + DBConstants.COLUMN_SNYC_SERVER + " TEXT,"
                + DBConstants.COLUMN_SNYC_STATE + " TEXT,"
                + DBConstants.COLUMN_ICON + " BLOB"
                + ");");
        Log.d(TAG, "createTable bookmark succeed");
    }

    private void createTableHistory(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + DBConstants.TABLENAME_HISTORY + " ("
                + DBConstants.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + DBConstants.COLUMN_TITLE + " TEXT,"
                + DBConstants.COLUMN_URL + " TEXT,"
                + DBConstants.COLUMN_LAST_MODIFY_TIME + " INTEGER,"
                + DBConstants.COLUMN_ICON + " BLOB"
                + ");");
        Log.d(TAG, "createTable history succeed");
    }

    private void createTableOnlineapp(SQLiteDatabase db) {
        // open_type, packageName and apkUrl are created here for new installs and added by
        // addtype_packagename_apkurl for databases older than version 4, so both definitions must
        // stay in step.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + DBConstants.TABLENAME_ONLINEAPP + " ("
                + DBConstants.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + DBConstants.COLUMN_DATA_ID + " INTEGER,"
                + DBConstants.COLUMN_TITLE + " TEXT,"
                + DBConstants.COLUMN_URL + " TEXT,"
                + DBConstants.COLUMN_OPEN_TYPE + " INTEGER,"
                + DBConstants.COLUMN_PACKAGENAME + " TEXT,"
                + DBConstants.COLUMN_OPEN_APKURL + " TEXT,"
                + DBConstants.COLUMN_FINAL_URL + " TEXT,"
                + DBConstants.COLUMN_ICON_URL + " TEXT,"
                + DBConstants.COLUMN_ICON + " BLOB,"
                + DBConstants.COLUMN_DISPLAY_PRIORITY + " INTEGER,"
                + DBConstants.COLUMN_DELETEABLE + " INTEGER"
                + ");");
        Log.d(TAG, "createTable onlineApps succeed");
    }

    private void createTableRecommendUrlSet(SQLiteDatabase db) {
        // final_url here and in tb_online_app is the column that addFinalUrlColumn adds for
        // databases older than version 2.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + DBConstants.TABLENAME_RECOMMENDURLSET + " ("
                + DBConstants.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + DBConstants.COLUMN_TITLE + " TEXT,"
                + DBConstants.COLUMN_URL + " TEXT,"
                + DBConstants.COLUMN_SHOW_URL + " TEXT,"
                + DBConstants.COLUMN_FINAL_URL + " TEXT,"
                + DBConstants.COLUMN_ICON_URL + " TEXT"
                + ");");
        Log.d(TAG, "createTable recommendUrlSet succeed");
    }

    private void createTableSearchHistory(SQLiteDatabase db) {
        // This table's time column is insert_time, not the last_modify_time used in other tables.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + DBConstants.TABLENAME_SEARCHHISTORY + " ("
                + DBConstants.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + DBConstants.COLUMN_TITLE + " TEXT,"
                + DBConstants.COLUMN_INSERT_TIME + " INTEGER"
                + ");");
        Log.d(TAG, "createTable searchHistory succeed");
    }

    private void createTableSearchEngine(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + DBConstants.TABLENAME_SEARCHENGINE + " ("
                + DBConstants.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + DBConstants.COLUMN_TITLE + " TEXT,"
                + DBConstants.COLUMN_URL + " TEXT,"
                + DBConstants.COLUMN_ICON_URL + " TEXT,"
                + DBConstants.COLUMN_TYPE + " INTEGER,"
                + DBConstants.COLUMN_SORT + " INTEGER"
                + ");");
        Log.d(TAG, "createTable searchEngine succeed");
    }

    private void createTableBanner(SQLiteDatabase db) {
        // data_id holds a value separate from the local _id, and getItemIdSelection matches on it.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + DBConstants.TABLENAME_BANNER + " ("
                + DBConstants.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + DBConstants.COLUMN_DATA_ID + " INTEGER,"
                + DBConstants.COLUMN_STATISTICS_URL + " TEXT,"
                + DBConstants.COLUMN_URL + " TEXT,"
                + DBConstants.COLUMN_IMAGE_URL + " TEXT,"
                + DBConstants.COLUMN_ICON + " BLOB"
                + ");");
        Log.d(TAG, "createTable advBanne succeed");
    }

    private void createTableHotSite(SQLiteDatabase db) {
        // Shares open_type, packageName and apkUrl with tb_online_app, and the version 4 step adds
        // them to both tables.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + DBConstants.TABLENAME_HOTSITE + " ("
                + DBConstants.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + DBConstants.COLUMN_DATA_ID + " INTEGER,"
                + DBConstants.COLUMN_SORT + " INTEGER,"
                + DBConstants.COLUMN_NAME + " TEXT,"
                + DBConstants.COLUMN_URL + " TEXT,"
                + DBConstants.COLUMN_ICON_URL + " TEXT,"
                + DBConstants.COLUMN_TEXT_COLOR + " TEXT,"
                + DBConstants.COLUMN_OPEN_TYPE + " INTEGER,"
                + DBConstants.COLUMN_PACKAGENAME + " TEXT,"
                + DBConstants.COLUMN_OPEN_APKURL + " TEXT,"
                + DBConstants.COLUMN_ICON + " BLOB"
                + ");");
        Log.d(TAG, "createTable HotSiteBean succeed");
    }

    private void createTableWebSite(SQLiteDatabase db) {
        // Has the same columns as tb_hotsite except the three open-type columns.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + DBConstants.TABLENAME_WEBSITE + " ("
                + DBConstants.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + DBConstants.COLUMN_DATA_ID + " INTEGER,"
                + DBConstants.COLUMN_SORT + " INTEGER,"
                + DBConstants.COLUMN_NAME + " TEXT,"
                + DBConstants.COLUMN_URL + " TEXT,"
                + DBConstants.COLUMN_ICON_URL + " TEXT,"
                + DBConstants.COLUMN_TEXT_COLOR + " TEXT,"
                + DBConstants.COLUMN_ICON + " BLOB"
                + ");");
        Log.d(TAG, "createTable HotSiteBean succeed");
    }

    private void createTableSearchHotWords(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + DBConstants.TABLENAME_SEARCHHOTWORD + " ("
                + DBConstants.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + DBConstants.COLUMN_TITLE + " TEXT,"
                + DBConstants.COLUMN_URL + " TEXT"
                + ");");
        Log.d(TAG, "createTable searchHotWords succeed");
    }

    private void createTableOfflineWebList(SQLiteDatabase db) {
        // operation is an INTEGER, while local_file_size, extraInfo and info are all TEXT.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + DBConstants.TABLENAME_OFFLINELIST + " ("
                + DBConstants.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + DBConstants.COLUMN_NAME + " TEXT,"
                + DBConstants.COLUMN_URL + " TEXT,"
                + DBConstants.COLUMN_PATH + " TEXT,"
                + DBConstants.COLUMN_LAST_MODIFY_TIME + " INTEGER,"
                + DBConstants.COLUMN_ICON + " BLOB,"
                + DBConstants.COLUMN_OPERATION + " INTEGER,"
                + DBConstants.COLUMN_EXTRA_INFO + " TEXT,"
                + DBConstants.COLUMN_FILESIZE + " TEXT,"
                + DBConstants.COLUMN_INFO + " TEXT"
                + ");");
        Log.d(TAG, "createTable createTableOfflineWebList succeed");
    }

    private void addFinalUrlColumn(SQLiteDatabase db) {
        // SQLite adds one column per ALTER statement and fills it with NULL in every existing row.
        db.execSQL("ALTER TABLE " + DBConstants.TABLENAME_ONLINEAPP + " ADD COLUMN " + DBConstants.COLUMN_FINAL_URL + " TEXT;");
        db.execSQL("ALTER TABLE " + DBConstants.TABLENAME_RECOMMENDURLSET + " ADD COLUMN " + DBConstants.COLUMN_FINAL_URL + " TEXT;");
        Log.d(TAG, "addFinalUrlColumn succeed");
    }

    // tb_online_app, tb_hotsite
    private void addtype_packagename_apkurl(SQLiteDatabase db) {
        // Three columns go to each of the two tables. An exception from any statement aborts the
        // transaction SQLiteOpenHelper wraps around onUpgrade, so none of the upgrade's changes
        // are kept.
        db.execSQL("ALTER TABLE " + DBConstants.TABLENAME_ONLINEAPP + " ADD COLUMN " + DBConstants.COLUMN_OPEN_TYPE + " INTEGER;");
        db.execSQL("ALTER TABLE " + DBConstants.TABLENAME_ONLINEAPP + " ADD COLUMN " + DBConstants.COLUMN_PACKAGENAME + " TEXT;");
        db.execSQL("ALTER TABLE " + DBConstants.TABLENAME_ONLINEAPP + " ADD COLUMN " + DBConstants.COLUMN_OPEN_APKURL + " TEXT;");
        db.execSQL("ALTER TABLE " + DBConstants.TABLENAME_HOTSITE + " ADD COLUMN " + DBConstants.COLUMN_OPEN_TYPE + " INTEGER;");
        db.execSQL("ALTER TABLE " + DBConstants.TABLENAME_HOTSITE + " ADD COLUMN " + DBConstants.COLUMN_PACKAGENAME + " TEXT;");
        db.execSQL("ALTER TABLE " + DBConstants.TABLENAME_HOTSITE + " ADD COLUMN " + DBConstants.COLUMN_OPEN_APKURL + " TEXT;");

        Log.d(TAG, "addtype_packagename_apkurl succeed");
    }
}
