/*
 * Names the app-list database file, its version, one table and its columns, plus sort suffixes, a
 * provider authority and a code. DBHelper builds its CREATE TABLE statement from these names.
 */
package org.jz.virtual.db;

public class DBConstants {
	
	public static final String DATABASE_NAME = "foldingspace.db";
	
	/**
	 * Raising this makes DBHelper.onUpgrade rerun a CREATE TABLE IF NOT EXISTS, so an existing
	 * table keeps its old columns.
	 */
	public static final int DATABASE_VERSION = 2;
	public static final String TABLE_APP_LIST = "table_app_list";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_PACKAGENAME = "packageName";
	public static final String COLUMN_PATH = "path";
	public static final String COLUMN_FASTOPEN = "fastOpen";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_CLONECOUNT = "cloneCount";
	public static final String COLUMN_ICON = "icon";
	public static final String COLUMN_ISFIRSTOPEN = "isFirstOpen";
	public static final String COLUMN_MDISPLAYPRIORITY = "mDisplayPriority";
	public static final String COLUMN_MDELETEBLE = "mDeleteble";
	public static final String COLUMN_ONLINE = "isOnline";
	public static final String COLUMN_SHORTCUT = "shortcut";	//是否需要建立快捷方式
	public static final String COLUMN_URL = "url";
	public static final String COLUMN_OPENTYPE = "openType";
	public static final String COLUMN_WIFIABLE = "wifiable";
	public static final String COLUMN_DOWNLOADURL = "downloadUrl";//下载路径
	public static final String COLUMN_DOWNLOAD_PATH = "download_path";//apk下载路径
	public static final String COLUMN_WAKE_UP = "wakeUp";//唤醒策略
	public static final String COLUMN_INTERVAL_KEY = "intervalKey";//唤醒策略 里面含有intervalKey
	public static final String COLUMN_KEY_UPDATE_CYCLE = "keyUpdateCycle";//唤醒策略 里面含有updateCycle
	public static final String COLUMN_MICONURL = "mIconUrl";//图标url
	

	
	
	private static final String STR_CONTENT = "content://";

	/**
	 * The leading space lets these be appended to a column name directly, for example COLUMN_NAME
	 * + DESC gives "name DESC".
	 */
	public static final String ASC = " ASC";
	public static final String DESC = " DESC";
	
	public static final int ZERO = 0;
	public static final int NEGATIVE_ONE = -1;
	
	public static final int CODE_APP = 1000;

	public static final String AUTHORITY = "org.jz.virtual.provider";
	
}
