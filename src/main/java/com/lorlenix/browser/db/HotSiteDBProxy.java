/*
 * Stores hot-site entries through the content resolver at the hot-site URI, mapping HotSiteBean
 * fields to named columns. Reads come back ordered by sort ascending and capped at
 * HOT_SITE_MAX_NUM entries. refreshList replaces the whole table by clearing it and then inserting
 * each bean in list order. update matches rows by the bean's id through getItemIdSelection. A
 * single shared instance is created lazily.
 */
package com.lorlenix.browser.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.lorlenix.browser.model.data.HotSiteBean;
import com.lorlenix.browser.utils.LYBitmapHelper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class HotSiteDBProxy extends DBBaseProxy<HotSiteBean> {
	
	/**
	 * Upper bound on the number of beans selectByFilter returns.
	 */
	public static final int HOT_SITE_MAX_NUM = 12;

	private static HotSiteDBProxy sInstance;

	public HotSiteDBProxy(Context context) {
		super(context);
	}
	
	public static HotSiteDBProxy getInstance(Context context) {
		if(sInstance == null) {
			sInstance = new HotSiteDBProxy(context);
		}
		return sInstance;
	}

	@Override
	public Uri insert(HotSiteBean t) {
		ContentValues values = getValues(t);
		Uri uri = null;
		if(values == null) {
			uri = null;
		} else {
			uri = mContentResolver.insert(DBConstants.URI_HOTSITE, values);
		}
		return uri;
	}

	@Override
	public int update(HotSiteBean t) {
		ContentValues values = getValues(t);
		int count = -1;
		if(values == null) {
			count = -1;
		} else {
			int id = t.getId();
			String where = getItemIdSelection(id);
			count = mContentResolver.update(DBConstants.URI_HOTSITE, values, where, null);
		}
		return count;
	}

	@Override
	public int getOperation(HotSiteBean t) {
		// Always reports an insert, whatever the bean holds.
		return OPERATION_TYPE_INSERT;
	}

	@Override
	public HotSiteBean createBean(Cursor cursor) {
		
		HotSiteBean hotSite = new HotSiteBean();
		
		// The bean id comes from the data_id column, not from _id.
		int idIndex = cursor.getColumnIndex("data_id");
		if(hasColumn(idIndex)) {
			int id = cursor.getInt(idIndex);
			hotSite.setId(id);
		}
		
		int sortIndex = cursor.getColumnIndex("sort");
		if(hasColumn(sortIndex)) {
			int sort = cursor.getInt(sortIndex);
			hotSite.setSort(sort);
		}
		
		int nameIndex = cursor.getColumnIndex("name");
		if(hasColumn(nameIndex)) {
			String name = cursor.getString(nameIndex);
			hotSite.setName(name);
		}
		
		int urlIndex = cursor.getColumnIndex("url");
		if(hasColumn(urlIndex)) {
			String url = cursor.getString(urlIndex);
			hotSite.setUrl(url);
		}
		
		int colorIndex = cursor.getColumnIndex("text_color");
		if(hasColumn(colorIndex)) {
			String color = cursor.getString(colorIndex);
			hotSite.setNameColorValue(color);
		}
		
		int iconUrlIndex = cursor.getColumnIndex("icon_url");
		if(hasColumn(iconUrlIndex)) {
			String iconUrl = cursor.getString(iconUrlIndex);
			hotSite.setIconUrl(iconUrl);
		}
		
		int iconIndex = cursor.getColumnIndex("icon");
		if(iconIndex != -1) {
			byte[] iconByte = cursor.getBlob(iconIndex);
			if(iconByte != null) {
				// Decoded with the online-app decoder rather than the history decoder.
				Bitmap icon = LYBitmapHelper.getInstance().decodeOnlineAppBitmap(iconByte);
				hotSite.setIcon(icon);
			}
		}
		
		int openTypeIndex = cursor.getColumnIndex("open_type");
		if (hasColumn(openTypeIndex)) {
			int openType = cursor.getInt(openTypeIndex);
			hotSite.setOpenType(openType);
		}
		
		int packagenameIndex = cursor.getColumnIndex("packageName");
		if (hasColumn(packagenameIndex)) {
			String packagename = cursor.getString(packagenameIndex);
			hotSite.setmPackageName(packagename);
		}
		
		int apkUrlIndex = cursor.getColumnIndex("apkUrl");
		if (hasColumn(apkUrlIndex)) {
			String apkUrl = cursor.getString(apkUrlIndex);
			hotSite.setmApkUrl(apkUrl);
		}
		
		return hotSite;
	}

	@Override
	public ContentValues getValues(HotSiteBean t) {
		ContentValues values = null;
		if(t == null) {
			values = null;
		} else {
			int id = t.getId();
			int sort = t.getSort();
			int openType = t.getOpenType();
			String name = t.getName();
			String packagename = t.getmPackageName();
			String apkUrl = t.getmApkUrl();
			String url = t.getUrl();
			String iconUrl = t.getIconUrl();
			String nameColor = t.getNameColor();
			byte[] icon = getIcon(t);
			
			values = new ContentValues();
			// An id or sort of 0 is still written because the checks use >= 0, while open_type
			// must be above 0 to be written.
			if(id >= 0) {
				values.put("data_id", id);
			}
			
			if(openType > 0) {
				values.put("open_type", openType);
			}
			
			if (!TextUtils.isEmpty(packagename)) {
				values.put("packageName", packagename);
			}
			
			if (!TextUtils.isEmpty(apkUrl)) {
				values.put("apkUrl", apkUrl);
			}
			
			if(sort >= 0) {
				values.put("sort", sort);
			}

			if(!TextUtils.isEmpty(name)) {
				values.put("name", name);
			}
			
			if(!TextUtils.isEmpty(url)) {
				values.put("url", url);
			}
			
			if(!TextUtils.isEmpty(iconUrl)) {
				values.put("icon_url", iconUrl);
			}
			
			if(!TextUtils.isEmpty(nameColor)) {
				values.put("text_color", nameColor);
			}
			
			// With no icon, an empty string is stored, so an update overwrites any earlier icon
			// instead of leaving it.
			if(icon != null && icon.length > 0) {
				values.put("icon", icon);
			} else {
				values.put("icon", "");
			}
		}
		return values;
	}
	
	/**
	 * Returns null when the bean has no bitmap, and PNG-encoded bytes otherwise.
	 */
	private byte[] getIcon(HotSiteBean hotsite) {
		byte[] icon = null;
		Bitmap bmp = hotsite.getIcon();
		if(bmp != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
			icon = baos.toByteArray();
		}
		return icon;
	}
	
	@Override
	public List<HotSiteBean> selectAll() {
		return selectByFilter(null);
	}

	@Override
	public List<HotSiteBean> selectByFilter(String filter) {
		
		filter = getFilter(filter);
		String sortOrder = "sort ASC";
		
		Cursor cursor = mContentResolver.query(DBConstants.URI_HOTSITE,
				null, 
				filter, 
				null, 
				sortOrder);
		List<HotSiteBean> hotSites = new ArrayList<HotSiteBean>();
		HotSiteBean hotSite = null;
		if(cursor != null) {
			while(cursor.moveToNext()) {
				hotSite = createBean(cursor);
				// The check runs before add, so once 12 beans are collected the 13th row is built,
				// then dropped, and the loop ends.
				if(hotSites.size() >= HOT_SITE_MAX_NUM) {
					break;
				}
				hotSites.add(hotSite);
			}
			closeCursor(cursor);
		}
		return hotSites;
	}

	@Override
	public void refreshList(List<HotSiteBean> tList) {
		// Clearing first keeps old entries from mixing with the new list. An empty list leaves the
		// table empty.
		clean();
		for(HotSiteBean bean : tList) {
			// Each insert runs on its own, and its returned Uri is ignored.
			insert(bean);
		}
	}

	public boolean clean() {
		return clean(DBConstants.URI_HOTSITE);
	}

}
