/*
 * Exposes twelve browser tables through the ContentResolver API. A URI whose path is exactly a
 * table name resolves to a code, and insert, query, delete and update each turn that code back
 * into the same table name before running the matching SQLite call on the helper's database.
 * Inserts notify observers on the new row's URI, and deletes and updates on the request URI. Query
 * registers its cursor on the request URI, so a cursor read from a table URI hears of later
 * changes to that table. Every operation reads mDbHelper, so onCreate has to have run first.
 */
package com.zalnotec.browser.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.lorlenix.browser.db.DBConstants;
import com.lorlenix.browser.db.DBHelper;
import com.lorlenix.browser.utils.Log;

/**
 * Content provider for the browser tables under authority com.zalnotec.browser.provider. Each table
 * path maps to one code, and every operation switches on that code to pick the table name. Errors
 * are logged and swallowed, so callers get null or 0 instead of an exception.
 */
public class BrowserProvider extends ContentProvider {
    private static final String TAG = "BrowserProvider";
    /**
     * Matches only the exact path under the authority, so a URI with a row id appended (such as
     * the ones insert returns) gets UriMatcher.NO_MATCH (-1). Passing that back into this provider
     * makes insert return null, delete and update return 0, and query run with no table.
     */
    private static UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Stays null until onCreate builds it; every data method dereferences it inside or before its
     * try block.
     */
    private DBHelper mDbHelper = null;

    static {
        // Each path string here also appears as a literal table name in all four switches below,
        // so adding or renaming a table means changing it in five places.
        sUriMatcher.addURI("com.zalnotec.browser.provider", "tb_bookmark", DBConstants.CODE_BOOKMARK);
        sUriMatcher.addURI("com.zalnotec.browser.provider", "tb_history", DBConstants.CODE_HISTORY);
        sUriMatcher.addURI("com.zalnotec.browser.provider", "tb_online_app", DBConstants.CODE_ONLINEAPPS);
        sUriMatcher.addURI("com.zalnotec.browser.provider", "tb_recommend_urlset", DBConstants.CODE_RECOMMENDURLSET);
        sUriMatcher.addURI("com.zalnotec.browser.provider", "tb_search_history", DBConstants.CODE_SEARCHHISTORY);
        sUriMatcher.addURI("com.zalnotec.browser.provider", "tb_search_engine", DBConstants.CODE_SEARCHENGINE);
        sUriMatcher.addURI("com.zalnotec.browser.provider", "tb_banner", DBConstants.CODE_BANNERE);
        sUriMatcher.addURI("com.zalnotec.browser.provider", "tb_hotsite", DBConstants.CODE_HOTSITE);
        sUriMatcher.addURI("com.zalnotec.browser.provider", "tb_search_hotword", DBConstants.CODE_SEARCHHOTWORDS);
        sUriMatcher.addURI("com.zalnotec.browser.provider", "tb_offline", DBConstants.CODE_OFFLINEWEB);
        sUriMatcher.addURI("com.zalnotec.browser.provider", "tb_splash_ad",DBConstants.CODE_WELCOME);
        sUriMatcher.addURI("com.zalnotec.browser.provider", "tb_website", DBConstants.CODE_WEBSITE);

    }

    @Override
    public boolean onCreate() {
        // Only the helper is built here; the data methods get their database from it on each call.
        mDbHelper = new DBHelper(getContext());
        return false;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    /**
     * Chooses the table from the matched code and hands off to the private three-argument insert.
     * The switch has no default, so an unmatched URI returns null without touching the database.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = sUriMatcher.match(uri);
        Uri appendUri = null;
        switch (match) {
            case DBConstants.CODE_BOOKMARK:
                appendUri = insert(uri, values, "tb_bookmark");
                break;
            case DBConstants.CODE_HISTORY:
                appendUri = insert(uri, values, "tb_history");
                break;
            case DBConstants.CODE_ONLINEAPPS:
                appendUri = insert(uri, values, "tb_online_app");
                break;
            case DBConstants.CODE_RECOMMENDURLSET:
                appendUri = insert(uri, values, "tb_recommend_urlset");
                break;
            case DBConstants.CODE_SEARCHHISTORY:
                appendUri = insert(uri, values, "tb_search_history");
                break;
            case DBConstants.CODE_SEARCHENGINE:
                appendUri = insert(uri, values, "tb_search_engine");
                break;
            case DBConstants.CODE_BANNERE:
                appendUri = insert(uri, values, "tb_banner");
                break;
            case DBConstants.CODE_HOTSITE:
                appendUri = insert(uri, values, "tb_hotsite");
                break;
            case DBConstants.CODE_SEARCHHOTWORDS:
                appendUri = insert(uri, values, "tb_search_hotword");
                break;
            case DBConstants.CODE_OFFLINEWEB:
                appendUri = insert(uri, values, "tb_offline");
                break;
            case DBConstants.CODE_WELCOME:
                appendUri = insert(uri, values, "tb_splash_ad");
                break;
            case DBConstants.CODE_WEBSITE:
                appendUri = insert(uri, values, "tb_website");
                break;

        }
        return appendUri;
    }

    private Uri insert(Uri uri, ContentValues values, String tableName) {
        Uri appendUri = null;
        try {
            long insertRowId = this.mDbHelper.getWritableDatabase().insert(tableName, null, values);
            // A failed insert returns -1, so the check for a positive id keeps failures from
            // producing a URI or a change notification.
            if (insertRowId > 0) {
                appendUri = ContentUris.withAppendedId(uri, insertRowId);
                getContext().getContentResolver().notifyChange(appendUri, null);
            }
        } catch (Exception e) {
            // The exception stops here, so a caller cannot tell a database error from a rejected
            // row: both return null.
            Log.d(TAG, "insert e = " + e);
        }
        return appendUri;
    }

    /**
     * Unlike insert, an unmatched code does not stop the method; the query still runs below with
     * no table set on the builder.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = sUriMatcher.match(uri);
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        Cursor cursor = null;
        switch (match) {
            case DBConstants.CODE_BOOKMARK:
                queryBuilder.setTables("tb_bookmark");
                break;
            case DBConstants.CODE_HISTORY:
                queryBuilder.setTables("tb_history");
                break;
            case DBConstants.CODE_ONLINEAPPS:
                queryBuilder.setTables("tb_online_app");
                break;
            case DBConstants.CODE_RECOMMENDURLSET:
                queryBuilder.setTables("tb_recommend_urlset");
                break;
            case DBConstants.CODE_SEARCHHISTORY:
                queryBuilder.setTables("tb_search_history");
                break;
            case DBConstants.CODE_SEARCHENGINE:
                queryBuilder.setTables("tb_search_engine");
                break;
            case DBConstants.CODE_BANNERE:
                queryBuilder.setTables("tb_banner");
                break;
            case DBConstants.CODE_HOTSITE:
                queryBuilder.setTables("tb_hotsite");
                break;
            case DBConstants.CODE_SEARCHHOTWORDS:
                queryBuilder.setTables("tb_search_hotword");
                break;
            case DBConstants.CODE_OFFLINEWEB:
                queryBuilder.setTables("tb_offline");
                break;
            case DBConstants.CODE_WELCOME:
                queryBuilder.setTables("tb_splash_ad");
                break;
            case DBConstants.CODE_WEBSITE:
                queryBuilder.setTables("tb_website");
                break;


            default:
                // With no table set, whatever the query step throws is caught by the try below, so
                // the caller receives null.
                Log.d(TAG, "query default case ");
                break;
        }
        try {
            // groupBy and having are always null; the caller's projection, selection, arguments
            // and sort order pass straight through to SQLite.
            cursor = queryBuilder.query(this.mDbHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
            if (cursor != null) {
                // Registering the request URI lets the notifyChange calls in insert, delete and
                // update reach this cursor, so loaders holding it can requery.
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
            }
        } catch (Exception e) {
            Log.d(TAG, "query e = " + e);
        }
        return cursor;
    }

    /**
     * Deletes rows of the matched table that fit the selection; a null selection removes every row
     * in that table.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = sUriMatcher.match(uri);
        int count = 0;
        try {
            // Opening the database inside the try means a failure to open is logged and reported
            // as 0 rows, not thrown.
            SQLiteDatabase writableDatabase = this.mDbHelper.getWritableDatabase();
            switch (match) {
                case DBConstants.CODE_BOOKMARK:
                    count = writableDatabase.delete("tb_bookmark", selection, selectionArgs);
                    break;
                case DBConstants.CODE_HISTORY:
                    count = writableDatabase.delete("tb_history", selection, selectionArgs);
                    break;
                case DBConstants.CODE_ONLINEAPPS:
                    count = writableDatabase.delete("tb_online_app", selection, selectionArgs);
                    break;
                case DBConstants.CODE_RECOMMENDURLSET:
                    count = writableDatabase.delete("tb_recommend_urlset", selection, selectionArgs);
                    break;
                case DBConstants.CODE_SEARCHHISTORY:
                    count = writableDatabase.delete("tb_search_history", selection, selectionArgs);
                    break;
                case DBConstants.CODE_SEARCHENGINE:
                    count = writableDatabase.delete("tb_search_engine", selection, selectionArgs);
                    break;
                case DBConstants.CODE_BANNERE:
                    count = writableDatabase.delete("tb_banner", selection, selectionArgs);
                    break;
                case DBConstants.CODE_HOTSITE:
                    count = writableDatabase.delete("tb_hotsite", selection, selectionArgs);
                    break;
                case DBConstants.CODE_SEARCHHOTWORDS:
                    count = writableDatabase.delete("tb_search_hotword", selection, selectionArgs);
                    break;
                case DBConstants.CODE_OFFLINEWEB:
                    count = writableDatabase.delete("tb_offline", selection, selectionArgs);
                    break;
                case DBConstants.CODE_WELCOME:
                    count = writableDatabase.delete("tb_splash_ad", selection, selectionArgs);
                    break;
                case DBConstants.CODE_WEBSITE:
                    count = writableDatabase.delete("tb_website", selection, selectionArgs);
                    break;
                default:
                    Log.d(TAG, "delete default case ");
                    break;
            }
            // Only a real change notifies, and it uses the table URI the caller passed, not a row
            // URI as insert does.
            if (count > 0) {
                getContext().getContentResolver().notifyChange(uri, null);
            }
        } catch (Exception e) {
            Log.d(TAG, "delete e = " + e);
        }
        return count;
    }

    /**
     * An unmatched code leaves count at 0, so the default branch returns 0 and sends no
     * notification.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = sUriMatcher.match(uri);
        int count = 0;
        try {
            // Returns the number of rows changed; like delete, it notifies the request URI when at
            // least one row changed.
            SQLiteDatabase writableDatabase = this.mDbHelper.getWritableDatabase();
            switch (match) {
                case DBConstants.CODE_BOOKMARK:
                    count = writableDatabase.update("tb_bookmark", values, selection, selectionArgs);
                    break;
                case DBConstants.CODE_HISTORY:
                    count = writableDatabase.update("tb_history", values, selection, selectionArgs);
                    break;
                case DBConstants.CODE_ONLINEAPPS:
                    count = writableDatabase.update("tb_online_app", values, selection, selectionArgs);
                    break;
                case DBConstants.CODE_RECOMMENDURLSET:
                    count = writableDatabase.update("tb_recommend_urlset", values, selection, selectionArgs);
                    break;
                case DBConstants.CODE_SEARCHHISTORY:
                    count = writableDatabase.update("tb_search_history", values, selection, selectionArgs);
                    break;
                case DBConstants.CODE_SEARCHENGINE:
                    count = writableDatabase.update("tb_search_engine", values, selection, selectionArgs);
                    break;
                case DBConstants.CODE_BANNERE:
                    count = writableDatabase.update("tb_banner", values, selection, selectionArgs);
                    break;
                case DBConstants.CODE_HOTSITE:
                    count = writableDatabase.update("tb_hotsite", values, selection, selectionArgs);
                    break;
                case DBConstants.CODE_SEARCHHOTWORDS:
                    count = writableDatabase.update("tb_search_hotword", values, selection, selectionArgs);
                    break;
                case DBConstants.CODE_OFFLINEWEB:
                    count = writableDatabase.update("tb_offline", values, selection, selectionArgs);
                    break;
                case DBConstants.CODE_WELCOME:
                    count = writableDatabase.update("tb_splash_ad", values, selection, selectionArgs);
                    break;
                case DBConstants.CODE_WEBSITE:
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
