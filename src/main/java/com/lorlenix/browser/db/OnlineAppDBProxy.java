/*
 * Stores the online app entries in the table at DBConstants.URI_ONLINEAPPS and reports each change
 * to OnlineAppTabCellObserver. Writes are upserts: insert first tries update, matched by a url
 * selection, and insertByItemId first tries updateByItemId, matched by item id. A new row is
 * inserted only when no existing row changed. After an insert, the row id parsed from the returned
 * Uri is set on the item before the insert notice goes out. refresh routes an item by its
 * operation code to the item-id upsert or the item-id delete. Rows are read back in display
 * priority order through createBean, the reverse of getValues.
 */
package com.lorlenix.browser.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.lorlenix.browser.model.data.OnlineAppItem;
import com.lorlenix.browser.utils.LYBitmapHelper;
import com.lorlenix.browser.utils.Log;
import com.lorlenix.browser.view.OnlineAppCallBack;
import com.lorlenix.browser.view.OnlineAppTabCellObserver;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class OnlineAppDBProxy extends DBBaseProxy<OnlineAppItem> implements OnlineAppCallBack {

    private static final String TAG = "OnlineAppDBProxy";

    /**
     * Created lazily on the first getInstance call and then shared, so the Context from the first
     * caller is the one kept.
     */
    private static OnlineAppDBProxy sInstance;

    private OnlineAppDBProxy(Context context) {
        super(context);
    }

    public static OnlineAppDBProxy getInstance(Context context) {

        if (sInstance == null) {
            sInstance = new OnlineAppDBProxy(context);
        }
        return sInstance;
    }

    /**
     * Returns the new row's Uri only when a row was actually inserted. When an existing row
     * matched the url, it is updated instead, notifyUpdate fires and null is returned. A null item
     * also returns null, because getValues gives null for it.
     */
    @Override
    public Uri insert(OnlineAppItem onlineApp) {
        Uri result = null;
        ContentValues cv = getValues(onlineApp);
        if (cv == null) {
            return result;
        }

        int id = onlineApp.getId();
        String title = onlineApp.getTitle();
        int itemId = onlineApp.getItemId();
        int deleteable = onlineApp.getDeleteble();
        Log.d(TAG, "insert---onlineApp id = " + id + "; TITLE = " + title
                + "; itemId = " + itemId + "getDeleteble = " + deleteable);

        // update returns the number of rows changed, which is 0 when no row matches this url. Any
        // result of 0 or less falls through to a real insert.
        int updateNum = update(onlineApp);

        if (updateNum <= 0) {
            result = mContentResolver.insert(DBConstants.URI_ONLINEAPPS, cv);
            notifyInsert(result, onlineApp);
        } else {
            notifyUpdate();
        }

        Log.d(TAG, "onlineapp----insert:updateCount = " + updateNum);
        return result;
    }

    /**
     * Upserts the items one at a time by item id, so each item sends its own insert or update
     * notice to the observer.
     */
    public void insertListByItemId(List<OnlineAppItem> list) {
        for (OnlineAppItem onlineApp : list) {
            insertByItemId(onlineApp);
        }
    }

    /**
     * The same upsert as insert, but keyed on item id instead of url. Returns the new Uri, or null
     * when an existing row was updated or the item is null.
     */
    public Uri insertByItemId(OnlineAppItem onlineApp) {

        Uri result = null;
        ContentValues cv = getValues(onlineApp);
        if (cv == null) {
            return result;
        }

        int id = onlineApp.getId();
        String title = onlineApp.getTitle();
        int itemId = onlineApp.getItemId();
        int deleteable = onlineApp.getDeleteble();
        Log.d(TAG, "insertByItemId---onlineApp id = " + id + "; TITLE = " + title
                + "; itemId = " + itemId + " getDeleteble = " + deleteable);

        // When itemId is 0 or less, updateByItemId returns that id, e.g. 0, so the item is always
        // inserted as a new row. With itemId 7 and no row stored under it, the update returns 0
        // and a row is inserted as well.
        int updateNum = updateByItemId(onlineApp);

        if (updateNum <= 0) {
            result = mContentResolver.insert(DBConstants.URI_ONLINEAPPS, cv);
            notifyInsert(result, onlineApp);
        } else {
            notifyUpdate();
        }

        Log.d(TAG, "onlineapp----insert:updateCount = " + updateNum);
        return result;
    }

    @Override
    public void updateList(List<OnlineAppItem> list) {
        super.updateList(list);
    }

    @Override
    public int update(OnlineAppItem onlineApp) {

        // -1 is returned only for a null item, since that is the only case in which getValues
        // returns null.
        int count = -1;

        ContentValues cv = getValues(onlineApp);
        if (cv == null) {
            return count;
        }

        String url = onlineApp.getUrl();
        // Rows are matched by the selection built from the item's url, so every matching row
        // receives the same values.
        String where = getUrlSelection(url);

        count = mContentResolver.update(DBConstants.URI_ONLINEAPPS, cv, where, null);

        return count;
    }

    /**
     * Returns the rows changed when itemId is positive. Otherwise it returns a value of 0 or less,
     * which callers such as insertByItemId read as nothing updated.
     */
    public int updateByItemId(OnlineAppItem onlineApp) {

        int count = -1;

        ContentValues cv = getValues(onlineApp);
        if (cv == null) {
            return count;
        }

        int itemId = onlineApp.getItemId();
        // Without a valid item id the id itself is returned
        count = itemId;

        if (itemId > 0) {
            String where = getItemIdSelection(itemId);

            count = mContentResolver.update(DBConstants.URI_ONLINEAPPS, cv, where,
                    null);
        }

        return count;
    }

    @Override
    protected void refresh(OnlineAppItem t) {
        // Insert and modify both go through the item-id upsert, so a modify for an item not yet
        // stored creates it. Any other operation code is ignored.
        int operation = getOperation(t);
        String title = t.getTitle();
        Log.d(TAG, "refresh-----onlineApp = " + title + "--refresh-operation : "
                + operation);
        switch (operation) {
            case OPERATION_TYPE_INSERT:
            case OPERATION_TYPE_MODIFY:
                insertByItemId(t);
                break;
            case OPERATION_TYPE_DELETE:
                deleteByItemId(t);
                break;

            default:
                break;
        }
    }

    /**
     * Deletes by row id and notifies with DELETE_BY_ITEM even when no row matched, so observers
     * hear of the delete whatever deleteCount is.
     */
    @Override
    public int delete(OnlineAppItem onlineApp) {
        if (onlineApp == null) {
            return 0;
        }

        int id = onlineApp.getId();

        String where = getIdSelection(id);

        int deleteCount = mContentResolver.delete(DBConstants.URI_ONLINEAPPS, where,
                null);
        notifyDelete(onlineApp, DELETE_BY_ITEM);
        Log.d(TAG, "delete-------------onlineApp = " + onlineApp.getTitle()
                + "; deleteCount = " + deleteCount);
        return deleteCount;
    }

    /**
     * Works like delete but matches on the server item id and notifies with DELETE_BY_ITEMID. The
     * notice is sent even when nothing was removed.
     */
    public int deleteByItemId(OnlineAppItem onlineApp) {
        if (onlineApp == null) {
            return 0;
        }

        int id = onlineApp.getItemId();

        String where = getItemIdSelection(id);

        int deleteCount = mContentResolver.delete(DBConstants.URI_ONLINEAPPS, where,
                null);
        notifyDelete(onlineApp, DELETE_BY_ITEMID);
        Log.d(TAG, "deleteByItemId-------------onlineApp = " + onlineApp.getTitle()
                + "; deleteCount = " + deleteCount);
        return deleteCount;
    }

    /**
     * 判断该条数据是否存在
     */
    @Override
    public boolean isExit(String url) {
        // Queries with the final-url selection. Returns true only when at least one row comes back
        // and getId on that cursor gives 0 or more. The cursor is closed on both paths.
        boolean result = false;
        String where = getFinalUrlSelection(url);
        Cursor cursor = mContentResolver.query(DBConstants.URI_ONLINEAPPS, null, where, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            int id = getId(cursor);
            closeCursor(cursor);
            if (id >= 0) {
                result = true;
            }
        } else {
            closeCursor(cursor);
        }
        return result;
    }

    /**
     * The same existence check as isExit, keyed on item id instead of final url.
     */
    public boolean isExitById(int itemId) {
        boolean result = false;
        // Matches the server item id (data_id).
        String where = getItemIdSelection(itemId);
        Cursor cursor = mContentResolver.query(DBConstants.URI_ONLINEAPPS, null, where, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            int id = getId(cursor);
            closeCursor(cursor);
            if (id >= 0) {
                result = true;
            }
        } else {
            closeCursor(cursor);
        }
        return result;
    }

    public boolean clean() {
        return clean(DBConstants.URI_ONLINEAPPS);
    }

    @Override
    public void deleteList(List<OnlineAppItem> list) {
        super.deleteList(list);
    }

    @Override
    public List<OnlineAppItem> selectAll() {
        return selectByFilter(null);
    }

    /**
     * The filter string is used as the raw selection, so null (passed by selectAll) returns every
     * row. Rows come back ordered from the lowest display_priority up.
     */
    @Override
    public List<OnlineAppItem> selectByFilter(String filter) {
        String orderBy = "display_priority ASC";
        Cursor cursor = mContentResolver.query(DBConstants.URI_ONLINEAPPS, null, filter,
                null, orderBy);

        List<OnlineAppItem> onlineApps = new ArrayList<OnlineAppItem>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                OnlineAppItem onlineApp = createBean(cursor);
                onlineApps.add(onlineApp);
            }
            closeCursor(cursor);
        }

        return onlineApps;
    }

    /**
     * build onlineApp by cursor
     *
     * @return onlineApp
     */
    @Override
    public OnlineAppItem createBean(Cursor cursor) {
        // Each column is checked for presence separately, so a partial projection leaves the other
        // fields at the item's defaults.
        OnlineAppItem onlineApp = new OnlineAppItem();

        int idIndex = cursor.getColumnIndex("_id");
        if (idIndex != -1) {
            int id = cursor.getInt(idIndex);
            onlineApp.setId(id);
        }
        int itemIdIndex = cursor.getColumnIndex("data_id");
        if (itemIdIndex != -1) {
            int itemId = cursor.getInt(itemIdIndex);
            onlineApp.setItemId(itemId);
        }

        int titleIndex = cursor.getColumnIndex("title");
        if (titleIndex != -1) {
            String title = cursor.getString(titleIndex);
            onlineApp.setTitle(title);
        }

        int urlIndex = cursor.getColumnIndex("url");
        if (urlIndex != -1) {
            String url = cursor.getString(urlIndex);
            onlineApp.setUrl(url);
        }

        int finalUrlIndex = cursor.getColumnIndex("final_url");
        if (finalUrlIndex != -1) {
            String finalUrl = cursor.getString(finalUrlIndex);
            onlineApp.setFinalUrl(finalUrl);
        }


        int iconUrlIndex = cursor.getColumnIndex("icon_url");
        if (iconUrlIndex != -1) {
            String iconUrl = cursor.getString(iconUrlIndex);
            onlineApp.setIconUrl(iconUrl);
        }

        int iconIndex = cursor.getColumnIndex("icon");
        if (iconIndex != -1) {
            byte[] iconBytes = cursor.getBlob(iconIndex);
            if (iconBytes != null) {
                Bitmap icon = LYBitmapHelper.getInstance().decodeOnlineAppBitmap(iconBytes);
                onlineApp.setIcon(icon);
            }
        }

        int displayPriorityIndex = cursor.getColumnIndex("display_priority");
        if (displayPriorityIndex != -1) {
            int displayPriority = cursor.getInt(displayPriorityIndex);
            onlineApp.setDisplayPriority(displayPriority);
        }

        int deleteableIndex = cursor.getColumnIndex("deleteable");
        if (deleteableIndex != -1) {
            int deleteable = cursor.getInt(deleteableIndex);
            // A negative stored value is read as 0, matching the clamp in getValues, so items read
            // back never carry a negative deleteable.
            if (deleteable < 0) deleteable = 0;
            onlineApp.setDeleteble(deleteable);
        }

        int openTypeIndex = cursor.getColumnIndex("open_type");
        if (hasColumn(openTypeIndex)) {
            int openType = cursor.getInt(openTypeIndex);
            onlineApp.setOpenType(openType);
        }

        int packagenameIndex = cursor.getColumnIndex("packageName");
        if (hasColumn(packagenameIndex)) {
            String packagename = cursor.getString(packagenameIndex);
            onlineApp.setmPackageName(packagename);
        }

        int apkUrlIndex = cursor.getColumnIndex("apkUrl");
        if (hasColumn(apkUrlIndex)) {
            String apkUrl = cursor.getString(apkUrlIndex);
            onlineApp.setmApkUrl(apkUrl);
        }

        return onlineApp;
    }

    @Override
    public ContentValues getValues(OnlineAppItem onlineApp) {

        // A null return marks an item that cannot be written. Every write method checks for it and
        // stops without touching the database.
        if (onlineApp == null) {
            return null;
        }
        int itemId = onlineApp.getItemId();
        int openType = onlineApp.getOpenType();
        String pacakgename = onlineApp.getmPackageName();
        String apkUrl = onlineApp.getmApkUrl();
        String title = onlineApp.getTitle();
        String url = onlineApp.getUrl();
        String finalUrl = onlineApp.getFinalUrl();
        String iconUrl = onlineApp.getIconUrl();
        int deleteble = onlineApp.getDeleteble();
        int displayPriority = onlineApp.getDisplayPriority();
        byte[] iconByte = getIcon(onlineApp);
        ContentValues cv = new ContentValues();

        // data_id is written for 0 as well; only negative item ids are left out.
        if (itemId >= 0) {
            cv.put("data_id", itemId);
        }

        if (!TextUtils.isEmpty(title)) {
            cv.put("title", title);
        }

        if (!TextUtils.isEmpty(url)) {
            cv.put("url", url);
        }

        if (!TextUtils.isEmpty(finalUrl)) {
            cv.put("final_url", finalUrl);
        }

        // display_priority and deleteable are always written, so an update resets them to the
        // item's values even when the caller never set them.
        cv.put("display_priority", displayPriority);

        if (deleteble < 0) deleteble = 0;
        cv.put("deleteable", deleteble);

        if (iconByte != null && iconByte.length > 0) {
            cv.put("icon", iconByte);
        } else {
            // An empty string replaces any stored icon when the item has no bitmap.
            cv.put("icon", "");
        }

        if (!TextUtils.isEmpty(iconUrl)) {
            cv.put("icon_url", iconUrl);
        }

        // An open_type of 0 or less is not written, so an update keeps the stored value.
        if (openType > 0) {
            cv.put("open_type", openType);
        }

        if (!TextUtils.isEmpty(pacakgename)) {
            cv.put("packageName", pacakgename);
        }

        if (!TextUtils.isEmpty(apkUrl)) {
            cv.put("apkUrl", apkUrl);
        }

        return cv;
    }

    private byte[] getIcon(OnlineAppItem onlineApp) {

        byte[] result = null;
        Bitmap icon = onlineApp.getIcon();

        if (icon != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 is ignored.
            icon.compress(Bitmap.CompressFormat.PNG, 100, baos);
            result = baos.toByteArray();
        }
        return result;
    }

    @Override
    public int getOperation(OnlineAppItem t) {
        return t.getOperation();
    }

    /**
     * Takes the last path segment of the insert Uri as the row id, e.g. a Uri ending in "/42"
     * gives 42. A null Uri or a non-numeric segment throws inside the try and gives -1.
     */
    private int getOnlineAppItemId(Uri result) {
        int id = -1;
        try {
            String[] strings = result.toString().split("/");
            int length = strings.length;

            id = Integer.parseInt(strings[length - 1]);
        } catch (Exception e) {
            Log.e(TAG, "a error in getOnlineAppItemId method");
        }
        return id;
    }

    private void notifyInsert(Uri result, OnlineAppItem onlineApp) {
        //更新id，notify使用
        int id = getOnlineAppItemId(result);
        // When the insert returned no usable Uri, observers receive the item with id -1.
        onlineApp.setId(id);

        notifyInsert(onlineApp);
    }

    /**
     * Forwards to the shared OnlineAppTabCellObserver. notifyDelete and notifyUpdate below forward
     * the same way.
     */
    @Override
    public void notifyInsert(OnlineAppItem onlineApp) {
        OnlineAppTabCellObserver.getInstance().notifyInsert(onlineApp);
    }

    @Override
    public void notifyDelete(OnlineAppItem onlineApp, int deleteType) {
        OnlineAppTabCellObserver.getInstance().notifyDelete(onlineApp, deleteType);
    }

    @Override
    public void notifyUpdate() {
        OnlineAppTabCellObserver.getInstance().notifyUpdate();

    }

}
