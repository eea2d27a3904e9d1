/*
 * Opens the app's SQLite database and creates its four tables: channel list, search history,
 * cached news list and news read history. The platform helper calls onCreate when the database is
 * first created, and onUpgrade when the stored version is below 2. Both callbacks save the handle
 * they receive, so later getWritableDatabase calls return that same handle instead of asking the
 * superclass. Every table statement uses IF NOT EXISTS, so running creation again leaves existing
 * tables and rows alone.
 */
package com.news.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.news.sdk.utils.Log;

public class DBHelper extends SQLiteOpenHelper {
	private static final String TAG = "DBHelper";
	/**
	 * Null until onCreate or onUpgrade runs on this instance. If neither runs, because the file
	 * already exists at version 2, every call falls through to super.
	 */
	private SQLiteDatabase mDefaultWritableDatabase = null;

	public DBHelper (Context context) {
		// Version 2: opening a version 1 file triggers onUpgrade.
		super(context, "qidianzixun.db", null, 2);
	}

	public SQLiteDatabase getWritableDatabase() {
		SQLiteDatabase db = null;
		if (this.mDefaultWritableDatabase != null)
			db = this.mDefaultWritableDatabase;
		else{
			db = super.getWritableDatabase();
		}
		return db;
	}

	public void onCreate(SQLiteDatabase db) {
		this.mDefaultWritableDatabase = db;
		createTableChannelList(db);
        createTableSearchHistory(db);
        createTableNewsList(db);
        createTableNewsHistory(db);
	}

    /**
     * Only creates tables that are missing. Columns added to an existing table's CREATE statement
     * would not reach devices that already have that table, because IF NOT EXISTS skips the whole
     * statement.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		this.mDefaultWritableDatabase = db;
		if (newVersion > oldVersion) {
			onCreate(db);
		}

	}
	
	private void createTableChannelList(SQLiteDatabase db) {
		// orderId and selected are the columns ChannleManager sorts and filters on.
		final String sql = "CREATE TABLE IF NOT EXISTS tb_channel_list (" +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"data_id INTEGER," +
				"name TEXT," +
				"orderId INTEGER," +
				"selected INTEGER," +
				"istop INTEGER," +
				"isnew INTEGER" +
				");";
		db.execSQL(sql);
        Log.d(TAG, "createTable channel_list succeed");
	}
	
	private void createTableSearchHistory(SQLiteDatabase db) {
		final String sql = "CREATE TABLE IF NOT EXISTS tb_search_history (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "title TEXT," +
                "insert_time INTEGER" +
				");";
		db.execSQL(sql);
        Log.d(TAG, "createTable searchHistory succeed");
	}

    private void createTableNewsList(SQLiteDatabase db) {
        // tb_news_list and tb_news_history share this column set, one column for each NewsItem
        // field. imgs is a single text column, so the image list has to be packed into one string
        // by whatever writes the row.
        final String sql = "CREATE TABLE IF NOT EXISTS tb_news_list (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "ctime INTEGER," +
                "comment INTEGER," +
                "source VARCHAR," +
                "title VARCHAR," +
                "url VARCHAR," +
                "imgs VARCHAR," +
                "imgcount INTEGER," +
                "nid INTEGER," +
                "cid INTEGER,"+
                "isread INTEGER,"+
                "ntype INTEGER," +
                "provider VARCHAR" +
                ");";
        db.execSQL(sql);
        Log.d(TAG, "createTable newsList succeed");
    }

    private void createTableNewsHistory(SQLiteDatabase db) {
        final String sql = "CREATE TABLE IF NOT EXISTS tb_news_history (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "ctime INTEGER," +
                "comment INTEGER," +
                "source VARCHAR," +
                "title VARCHAR," +
                "url VARCHAR," +
                "imgs VARCHAR," +
                "imgcount INTEGER," +
                "nid INTEGER," +
                "cid INTEGER,"+
                "isread INTEGER,"+
                "ntype INTEGER," +
                "provider VARCHAR" +
                ");";
        db.execSQL(sql);
        Log.d(TAG, "createTable newsList succeed");
    }
}
