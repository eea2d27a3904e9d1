/*
 * Opens foldingspace.db at version 2 and creates table_app_list. The database passed into onCreate
 * or onUpgrade is cached and then returned by getWritableDatabase in place of the superclass's.
 * Upgrades only rerun the create step.
 */
package org.jz.virtual.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.jz.virtual.utils.Log;

public class DBHelper extends SQLiteOpenHelper {
	private static final String TAG = "DBHelper";
	/**
	 * Set only inside onCreate and onUpgrade, which SQLiteOpenHelper calls while it opens the
	 * file.
	 */
	private SQLiteDatabase mDefaultWritableDatabase = null;
	
	public DBHelper(Context context) {
		super(context, DBConstants.DATABASE_NAME, null, DBConstants.DATABASE_VERSION);
		
	}
	@Override
	public SQLiteDatabase getWritableDatabase() {
		SQLiteDatabase db = null;
		// Before any open the field is null, so the superclass opens the file; on a fresh install
		// that calls onCreate, which fills the field for later calls.
		if (mDefaultWritableDatabase != null) {
			db = mDefaultWritableDatabase;
		} else {
			db = super.getWritableDatabase();
		}
		return db;
	
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		mDefaultWritableDatabase = db;
		createTableAppList(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		mDefaultWritableDatabase = db;
		// SQLiteOpenHelper calls onUpgrade only when moving up a version, so this is true there.
		// For example, going from 1 to 2 reruns onCreate, and IF NOT EXISTS leaves an existing
		// table untouched.
		if (newVersion > oldVersion) {
			onCreate(db);
		}
		
	}
	 /**
	  * _id uses AUTOINCREMENT, so deleted ids are never reused. url has INTEGER affinity, so a
	  * non-numeric URL string is stored as TEXT unchanged.
	  */
	 private void createTableAppList(SQLiteDatabase db) {
	        String sql = "CREATE TABLE IF NOT EXISTS " + DBConstants.TABLE_APP_LIST + " (" +
	        		DBConstants.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
	                DBConstants.COLUMN_PACKAGENAME + " TEXT," +
	                DBConstants.COLUMN_PATH + " TEXT," +
	                DBConstants.COLUMN_FASTOPEN + " INTEGER," +
	                DBConstants.COLUMN_NAME + " TEXT," +
	                DBConstants.COLUMN_CLONECOUNT + " INTEGER," +
	                DBConstants.COLUMN_ICON + " BLOB," +
	                DBConstants.COLUMN_ISFIRSTOPEN + " INTEGER," +
	                DBConstants.COLUMN_MDISPLAYPRIORITY + " INTEGER," +
	                DBConstants.COLUMN_MDELETEBLE + " INTEGER," +
	                DBConstants.COLUMN_ONLINE + " INTEGER," +
	                DBConstants.COLUMN_SHORTCUT + " INTEGER," +
	                DBConstants.COLUMN_URL + " INTEGER," +
	                DBConstants.COLUMN_OPENTYPE + " INTEGER," +
	                DBConstants.COLUMN_WIFIABLE + " INTEGER," +
	                DBConstants.COLUMN_DOWNLOADURL + " TEXT," +
	                DBConstants.COLUMN_DOWNLOAD_PATH + " TEXT," +
	                DBConstants.COLUMN_WAKE_UP + " TEXT," +
	                DBConstants.COLUMN_INTERVAL_KEY + " TEXT," +
	                DBConstants.COLUMN_KEY_UPDATE_CYCLE + " TEXT," +
	                DBConstants.COLUMN_MICONURL + " TEXT" +
	                ");";  
	        db.execSQL(sql);
	        Log.d(TAG, "createTable channel_list succeed");
	    }

	
}
