/*
 * Maps saved offline pages between OffLineBean objects and rows of the offline list table, which
 * it reaches through the content resolver at DBConstants.URI_OFFLINELIST. Writes go through
 * getValues, which turns a bean into ContentValues. Reads go through selectOffline, which runs a
 * newest-first query and turns each row back into a bean with createBean. Updates and deletes pick
 * rows by a selection built from a save time rather than by the row id. getInstance hands out a
 * single shared instance.
 */
package com.lorlenix.browser.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.lorlenix.browser.model.data.OffLineBean;
import com.lorlenix.browser.utils.LYBitmapHelper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OfflineDBProxy extends DBBaseProxy<OffLineBean> {

    /**
     * Created on the first getInstance call and reused afterwards, so the base proxy keeps the
     * Context passed first and ignores any later one.
     */
    private static OfflineDBProxy sInstance;

    private OfflineDBProxy(Context context) {
        super(context);
    }

    public static OfflineDBProxy getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new OfflineDBProxy(context);
        }
        return sInstance;
    }

    @Override
    public ContentValues getValues(OffLineBean bean) {
        int id = bean.getmId();
        String title = bean.getmTitle();
        String url = bean.getmUrl();
        String localPath = bean.getmLocalPath();
        long lastModifyTime = bean.getmSaveTime();
        // getIcon gives null when the bean holds no bitmap, and PNG bytes otherwise.
        byte[] icon = getIcon(bean);
        JSONObject extra = bean.getmExtraInfo();
        int operation = bean.getmOperation();
        String filesize = bean.getmFileSize();
        // Most columns are added only when the bean holds a usable value, so an update leaves
        // those columns at their stored values. Icon and operation are always written.
        ContentValues values = new ContentValues();

        // An id of 0 or less is left out, so the provider can assign one on insert.
        if (id > 0) {
            values.put("_id", id);
        }

        if (!TextUtils.isEmpty(title)) {
            values.put("name", title);
        }

        if (!TextUtils.isEmpty(url)) {
            values.put("url", url);
        }

        if (!TextUtils.isEmpty(localPath)) {
            values.put("local_path", localPath);
        }

        if (lastModifyTime > 0) {
            values.put("last_modify_time", lastModifyTime);
        }

        if (icon != null && icon.length > 0) {
            values.put("icon", icon);
        } else {
            // An empty string is stored when there is no icon, so an update from a bean without a
            // bitmap replaces any stored icon instead of keeping it.
            values.put("icon", "");
        }

        if (!TextUtils.isEmpty(filesize)) {
            values.put("local_file_size", filesize);
        }

        if (extra != null) {
            String extraStr = extra.toString();
            if (!TextUtils.isEmpty(extraStr)) {
                values.put("extraInfo", extraStr);
            }
        }

        // Written unconditionally, including the value 0.
        values.put("operation", operation);

        return values;
    }

    @Override
    public OffLineBean createBean(Cursor cursor) {
        // Each column is read only when the cursor has it, so a query with a narrower projection
        // leaves the missing fields at the bean's defaults.
        OffLineBean offlineBean = new OffLineBean();

        int idIndex = cursor
                .getColumnIndex("_id");
        if (hasColumn(idIndex)) {
            int id = cursor.getInt(idIndex);
            offlineBean.setmId(id);
        }

        int titleIndex = cursor
                .getColumnIndex("name");
        if (hasColumn(titleIndex)) {
            String title = cursor.getString(titleIndex);
            offlineBean.setmTitle(title);
        }

        int urlIndex = cursor
                .getColumnIndex("url");
        if (hasColumn(urlIndex)) {
            String url = cursor.getString(urlIndex);
            offlineBean.setmUrl(url);
        }

        int pathIndex = cursor
                .getColumnIndex("local_path");
        if (hasColumn(pathIndex)) {
            String path = cursor.getString(pathIndex);
            offlineBean.setmLocalPath(path);
        }

        int timeIndex = cursor
                .getColumnIndex("last_modify_time");

        if (hasColumn(timeIndex)) {
            long time = cursor.getLong(timeIndex);
            offlineBean.setmSaveTime(time);
        }

        int iconIndex = cursor
                .getColumnIndex("icon");
        if (hasColumn(iconIndex)) {
            byte[] iconByte = cursor.getBlob(iconIndex);
            if (iconByte != null) {
                Bitmap icon = LYBitmapHelper.getInstance().decodeOnlineAppBitmap(iconByte);
                offlineBean.setmIcon(icon);
            }
        }

        int extraInfoIndex = cursor
                .getColumnIndex("extraInfo");
        // A NULL extraInfo is skipped. Text that is not valid JSON is printed, and the bean is
        // left without extra info instead of failing the whole read.
        if (hasColumn(extraInfoIndex) && !cursor.isNull(extraInfoIndex)) {
            String tempStr = cursor.getString(extraInfoIndex);
            try {
                JSONObject extra = new JSONObject(tempStr);
                offlineBean.setmExtraInfo(extra);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        int fileszieIndex = cursor
                .getColumnIndex("local_file_size");
        if (hasColumn(fileszieIndex)) {
            String fileSize = cursor.getString(fileszieIndex);
            offlineBean.setmFileSize(fileSize);
        }

        return offlineBean;
    }

    @Override
    public Uri insert(OffLineBean bean) {
        ContentValues cv = getValues(bean);
        return mContentResolver.insert(DBConstants.URI_OFFLINELIST, cv);
    }

    @Override
    public List<OffLineBean> selectAll() {
        return selectByFilter(null);
    }

    /**
     * Updates the rows that match the original save time, not the id, so the caller must pass the
     * time the row was stored with. Returns the number of rows changed. When the bean's id is 0 or
     * less, it returns that id unchanged with no database call, e.g. id 0 gives 0.
     */
    public int updateByOffline(OffLineBean bean, long originalTime) {

        int id = bean.getmId();

        if (id > 0) {

            String where = getTimeSelection(originalTime);
            ContentValues cv = getValues(bean);

            id = mContentResolver.update(DBConstants.URI_OFFLINELIST, cv,
                    where, null);
        }

        return id;
    }

    @Override
    public int delete(OffLineBean bean) {
        if (bean == null) {
            return 0;
        }

        // Rows are matched by save time, so every row sharing that time is removed. The number of
        // removed rows is returned, and a null bean gives 0.
        long time = bean.getmSaveTime();
        String where = getTimeSelection(time);
        return mContentResolver.delete(
                DBConstants.URI_OFFLINELIST, where, null);
    }

    public boolean clean() {
        return clean(DBConstants.URI_OFFLINELIST);
    }

    /**
     * The url is passed through getFilter to build the selection. selectAll passes null here.
     */
    @Override
    public List<OffLineBean> selectByFilter(String url) {
        String where = getFilter(url);
        return selectOffline(where);
    }

    @Override
    public boolean hasColumn(int index) {
        return index != -1;
    }

    private List<OffLineBean> selectOffline(String filter) {
        // Sorts newest first by last_modify_time. A null cursor yields an empty list.
        Cursor cursor = mContentResolver.query(DBConstants.URI_OFFLINELIST, null,
                filter, null, "last_modify_time DESC");
        List<OffLineBean> beans = new ArrayList<OffLineBean>();
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    OffLineBean offlineBean = createBean(cursor);
                    beans.add(offlineBean);
                }
            } finally {
                // Runs in finally, so the cursor is closed even if createBean throws part way
                // through the rows.
                closeCursor(cursor);
            }
        }
        return beans;
    }

    private byte[] getIcon(OffLineBean bean) {
        byte[] result = null;
        Bitmap icon = bean.getmIcon();
        if (icon != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument of 100 has no effect on the bytes produced.
            icon.compress(Bitmap.CompressFormat.PNG, 100, baos);

            result = baos.toByteArray();
        }
        return result;
    }

    @Override
    public int getOperation(OffLineBean bean) {
        return bean.getmOperation();
    }

}
