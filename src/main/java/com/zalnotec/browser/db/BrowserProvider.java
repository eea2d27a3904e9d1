package com.zalnotec.browser.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.lorlenix.browser.db.DBHelper;
import com.lorlenix.browser.utils.Log;

/**
 * Content provider for the browser tables under authority com.zalnotec.browser.provider. Each table
 * path maps to one code, and every operation switches on that code to pick the table name. Errors
 * are logged and swallowed, so callers get null or 0 instead of an exception.
 */
public class BrowserProvider extends ContentProvider {
    private static final String TAG = "BrowserProvider";
    private static UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private DBHelper mDbHelper = null;

    static {
        sUriMatcher.addURI("com.zalnotec.browser.provider", "tb_bookmark", 1000);
        sUriMatcher.addURI("com.zalnotec.browser.provider", "tb_history", 1001);
        sUriMatcher.addURI("com.zalnotec.browser.provider", "tb_online_app", 1002);
        sUriMatcher.addURI("com.zalnotec.browser.provider", "tb_recommend_urlset", 1004);
        sUriMatcher.addURI("com.zalnotec.browser.provider", "tb_search_history", 1005);
        sUriMatcher.addURI("com.zalnotec.browser.provider", "tb_search_engine", 1006);
        sUriMatcher.addURI("com.zalnotec.browser.provider", "tb_banner", 1007);
        sUriMatcher.addURI("com.zalnotec.browser.provider", "tb_hotsite", 1008);
        sUriMatcher.addURI("com.zalnotec.browser.provider", "tb_search_hotword", 1009);
        sUriMatcher.addURI("com.zalnotec.browser.provider", "tb_offline", 1010);
        sUriMatcher.addURI("com.zalnotec.browser.provider", "tb_splash_ad",1011);
        sUriMatcher.addURI("com.zalnotec.browser.provider", "tb_website", 1012);

    }

    @Override
    public boolean onCreate() {
        // No database is opened here; each operation asks mDbHelper for one when it runs.
        mDbHelper = new DBHelper(getContext());
        return false;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any path.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // An unmatched URI falls through the switch, so null is returned and nothing is written.
        int match = sUriMatcher.match(uri);
        Uri appendUri = null;
        switch (match) {
            case 1000:
                appendUri = insert(uri, values, "tb_bookmark");
                break;
            case 1001:
                appendUri = insert(uri, values, "tb_history");
                break;
            case 1002:
                appendUri = insert(uri, values, "tb_online_app");
                break;
            case 1004:
                appendUri = insert(uri, values, "tb_recommend_urlset");
                break;
            case 1005:
                appendUri = insert(uri, values, "tb_search_history");
                break;
            case 1006:
                appendUri = insert(uri, values, "tb_search_engine");
                break;
            case 1007:
                appendUri = insert(uri, values, "tb_banner");
                break;
            case 1008:
                appendUri = insert(uri, values, "tb_hotsite");
                break;
            case 1009:
                appendUri = insert(uri, values, "tb_search_hotword");
                break;
            case 1010:
                appendUri = insert(uri, values, "tb_offline");
                break;
            case 1011:
                appendUri = insert(uri, values, "tb_splash_ad");
                break;
            case 1012:
                appendUri = insert(uri, values, "tb_website");
                break;

        }
        return appendUri;
    }

    /**
     * Inserts one row and returns the request URI with the new row id appended. For example,
     * .../tb_history with id 42 gives .../tb_history/42. Returns null if the insert returns -1 or
     * throws.
     */
    private Uri insert(Uri uri, ContentValues values, String tableName) {
        Uri appendUri = null;
        try {
            long insertRowId = this.mDbHelper.getWritableDatabase().insert(tableName, null, values);
            if (insertRowId > 0) {
                appendUri = ContentUris.withAppendedId(uri, insertRowId);
                // The item URI sits below the table URI. Observers that watch descendants of the
                // table URI, such as cursors from query, are therefore told of the new row.
                getContext().getContentResolver().notifyChange(appendUri, null);
            }
        } catch (Exception e) {
            Log.d(TAG, "insert e = " + e);
        }
        return appendUri;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // An unmatched URI is only logged. The query below still runs with no table set, and any
        // exception it raises yields null.
        int match = sUriMatcher.match(uri);
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        Cursor cursor = null;
        switch (match) {
            case 1000:
                queryBuilder.setTables("tb_bookmark");
                break;
            case 1001:
                queryBuilder.setTables("tb_history");
                break;
            case 1002:
                queryBuilder.setTables("tb_online_app");
                break;
            case 1004:
                queryBuilder.setTables("tb_recommend_urlset");
                break;
            case 1005:
                queryBuilder.setTables("tb_search_history");
                break;
            case 1006:
                queryBuilder.setTables("tb_search_engine");
                break;
            case 1007:
                queryBuilder.setTables("tb_banner");
                break;
            case 1008:
                queryBuilder.setTables("tb_hotsite");
                break;
            case 1009:
                queryBuilder.setTables("tb_search_hotword");
                break;
            case 1010:
                queryBuilder.setTables("tb_offline");
                break;
            case 1011:
                queryBuilder.setTables("tb_splash_ad");
                break;
            case 1012:
                queryBuilder.setTables("tb_website");
                break;


            default:
                Log.d(TAG, "query default case ");
                break;
        }
        try {
            // There is no group-by or having clause; selection, its arguments and sortOrder pass
            // through unchanged.
            cursor = queryBuilder.query(this.mDbHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
            if (cursor != null) {
                // Ties the cursor to the request URI, so later notifyChange calls on that URI or
                // on its row URIs reach the cursor.
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
            }
        } catch (Exception e) {
            Log.d(TAG, "query e = " + e);
        }
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = sUriMatcher.match(uri);
        int count = 0;
        try {
            // A null selection deletes every row of the matched table.
            SQLiteDatabase writableDatabase = this.mDbHelper.getWritableDatabase();
            switch (match) {
                case 1000:
                    count = writableDatabase.delete("tb_bookmark", selection, selectionArgs);
                    break;
                case 1001:
                    count = writableDatabase.delete("tb_history", selection, selectionArgs);
                    break;
                case 1002:
                    count = writableDatabase.delete("tb_online_app", selection, selectionArgs);
                    break;
                case 1004:
                    count = writableDatabase.delete("tb_recommend_urlset", selection, selectionArgs);
                    break;
                case 1005:
                    count = writableDatabase.delete("tb_search_history", selection, selectionArgs);
                    break;
                case 1006:
                    count = writableDatabase.delete("tb_search_engine", selection, selectionArgs);
                    break;
                case 1007:
                    count = writableDatabase.delete("tb_banner", selection, selectionArgs);
                    break;
                case 1008:
                    count = writableDatabase.delete("tb_hotsite", selection, selectionArgs);
                    break;
                case 1009:
                    count = writableDatabase.delete("tb_search_hotword", selection, selectionArgs);
                    break;
                case 1010:
                    count = writableDatabase.delete("tb_offline", selection, selectionArgs);
                    break;
                case 1011:
                    count = writableDatabase.delete("tb_splash_ad", selection, selectionArgs);
                    break;
                case 1012:
                    count = writableDatabase.delete("tb_website", selection, selectionArgs);
                    break;
                default:
                    Log.d(TAG, "delete default case ");
                    break;
            }
            // A notification goes to the request URI only when at least one row was removed.
            if (count > 0) {
                getContext().getContentResolver().notifyChange(uri, null);
            }
        } catch (Exception e) {
            Log.d(TAG, "delete e = " + e);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = sUriMatcher.match(uri);
        int count = 0;
        try {
            // Returns the number of rows changed; like delete, it notifies the request URI when at
            // least one row changed.
            SQLiteDatabase writableDatabase = this.mDbHelper.getWritableDatabase();
            switch (match) {
                case 1000:
                    count = writableDatabase.update("tb_bookmark", values, selection, selectionArgs);
                    break;
                case 1001:
                    count = writableDatabase.update("tb_history", values, selection, selectionArgs);
                    break;
                case 1002:
                    count = writableDatabase.update("tb_online_app", values, selection, selectionArgs);
                    break;
                case 1004:
                    count = writableDatabase.update("tb_recommend_urlset", values, selection, selectionArgs);
                    break;
                case 1005:
                    count = writableDatabase.update("tb_search_history", values, selection, selectionArgs);
                    break;
                case 1006:
                    count = writableDatabase.update("tb_search_engine", values, selection, selectionArgs);
                    break;
                case 1007:
                    count = writableDatabase.update("tb_banner", values, selection, selectionArgs);
                    break;
                case 1008:
                    count = writableDatabase.update("tb_hotsite", values, selection, selectionArgs);
                    break;
                case 1009:
                    count = writableDatabase.update("tb_search_hotword", values, selection, selectionArgs);
                    break;
                case 1010:
                    count = writableDatabase.update("tb_offline", values, selection, selectionArgs);
                    break;
                case 1011:
                    count = writableDatabase.update("tb_splash_ad", values, selection, selectionArgs);
                    break;
                case 1012:
                    count = writableDatabase.update("tb_website", values, selection, selectionArgs);
                    break;
                default:
                    Log.d(TAG, "update default case ");
                    break;
            }
            if (count > 0) {
                getContext().getContentResolver().notifyChange(uri, null);
            }
        } catch (Exception e) {
            Log.d(TAG, "update e = " + e);
        }
        return count;
    }
}
