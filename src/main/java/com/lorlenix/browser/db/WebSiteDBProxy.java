/*
 * Stores home-page website entries in the content provider table at DBConstants.URI_WEBSITE.
 * getValues turns a bean into ContentValues, packing its icon bitmap as PNG bytes, and createBean
 * reverses this, decoding the icon bytes with LYBitmapHelper. selectByFilter reads rows ordered by
 * the sort column and keeps at most WEB_SITE_MAX_NUM of them. refreshList rebuilds the table by
 * calling clean and then insert for each bean.
 */
package com.lorlenix.browser.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.lorlenix.browser.model.data.WebSiteBean;
import com.lorlenix.browser.utils.LYBitmapHelper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class WebSiteDBProxy extends DBBaseProxy<WebSiteBean> {

	/**
	 * Cap on how many rows selectByFilter and selectAll return.
	 */
	public static final int WEB_SITE_MAX_NUM = 5;

	private static WebSiteDBProxy sInstance;

	/**
	 * Public, so instances other than the one held by getInstance can also be built.
	 */
	public WebSiteDBProxy(Context context) {
		super(context);
	}

	public static WebSiteDBProxy getInstance(Context context) {
		if (sInstance == null)
			sInstance = new WebSiteDBProxy(context);
		return sInstance;
	}

	@Override
	public Uri insert(WebSiteBean website) {
		Uri result;
		ContentValues values = getValues(website);
		if (values == null) {
			result = null;
		} else {
			result = mContentResolver.insert(DBConstants.URI_WEBSITE, values);
		}
		return result;
	}

	@Override
	public int update(WebSiteBean website) {
		int result;
		ContentValues values = getValues(website);
		if (values == null) {
			result = -1;
		} else {
			int id = website.getId();
			String where = getItemIdSelection(id);
			result = mContentResolver.update(DBConstants.URI_WEBSITE, values,
					where, null);
		}
		return result;
	}

	@Override
	public ContentValues getValues(WebSiteBean website) {
		ContentValues values;
		if (website == null) {
			values = null;
		} else {
			int id = website.getId();
			int sort = website.getSort();
			String name = website.getName();
			String url = website.getUrl();
			String iconUrl = website.getIconUrl();
			String nameColor = website.getNameColor();
			byte[] icon = getIcon(website);

			values = new ContentValues();
			if (id >= 0) {
				values.put("data_id", id);
			}
			if (sort >= 0)
				values.put("sort", sort);

			if (!TextUtils.isEmpty(name)) {
				values.put("name", name);
			}
			if (!TextUtils.isEmpty(url)) {
				values.put("url", url);
			}
			if (!TextUtils.isEmpty(iconUrl)) {
				values.put("icon_url", iconUrl);
			}
			if (!TextUtils.isEmpty(nameColor)) {
				values.put("text_color", nameColor);
			}
			if (icon != null && icon.length > 0) {
				values.put("icon", icon);
			} else {
				values.put("icon", "");
			}
		}
		return values;
	}

	private byte[] getIcon(WebSiteBean website) {
		byte data[] = null;
		Bitmap bmp = website.getIcon();
		if (bmp != null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// PNG is lossless, so the quality argument of 100 does not change the output.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			data = out.toByteArray();
		}
		return data;
	}

	@Override
	public int getOperation(WebSiteBean t) {
		return OPERATION_TYPE_INSERT;
	}

	@Override
	public List<WebSiteBean> selectAll() {
		return selectByFilter(null);
	}

	@Override
	public List<WebSiteBean> selectByFilter(String filter) {
		// selectAll passes a null filter here, and getFilter turns the filter into the where
		// clause.
		String where = getFilter(filter);
		String order = "sort ASC";
		Cursor cursor = mContentResolver.query(DBConstants.URI_WEBSITE, null,
				where, null, order);
		List<WebSiteBean> webSites = new ArrayList<WebSiteBean>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				WebSiteBean webSite = createBean(cursor);
				// The size check runs before adding, so with seven matching rows only the five
				// with the lowest sort values are kept; the sixth is built and then dropped.
				if (webSites.size() >= WEB_SITE_MAX_NUM) {
					break;
				} else {
					webSites.add(webSite);
				}
			}
			closeCursor(cursor);
		}
		return webSites;
	}

	@Override
	public WebSiteBean createBean(Cursor cursor) {
		WebSiteBean webSite = new WebSiteBean();
		int idIndex = cursor.getColumnIndex("data_id");
		if (hasColumn(idIndex)) {
			int id = cursor.getInt(idIndex);
			webSite.setId(id);
		}
		int sortIndex = cursor.getColumnIndex("sort");
		if (hasColumn(sortIndex)) {
			int sort = cursor.getInt(sortIndex);
			webSite.setSort(sort);
		}
		int nameIndex = cursor.getColumnIndex("name");
		if (hasColumn(nameIndex)) {
			String name = cursor.getString(nameIndex);
			webSite.setName(name);
		}
		int urlIndex = cursor.getColumnIndex("url");
		if (hasColumn(urlIndex)) {
			String url = cursor.getString(urlIndex);
			webSite.setUrl(url);
		}
		int colorIndex = cursor.getColumnIndex("text_color");
		if (hasColumn(colorIndex)) {
			String color = cursor.getString(colorIndex);
			webSite.setNameColorValue(color);
		}
		int iconUrlIndex = cursor.getColumnIndex("icon_url");
		if (hasColumn(iconUrlIndex)) {
			String iconUrl = cursor.getString(iconUrlIndex);
			webSite.setIconUrl(iconUrl);
		}
		int iconIndex = cursor.getColumnIndex("icon");
		if (iconIndex != -1) {
			byte[] iconByte = cursor.getBlob(iconIndex);
			// A null blob leaves the bean's icon unset.
			if (iconByte != null) {
				Bitmap icon = LYBitmapHelper.getInstance().decodeOnlineAppBitmap(
						iconByte);
				webSite.setIcon(icon);
			}
		}
		return webSite;
	}

	@Override
	public void refreshList(List<WebSiteBean> webSites) {
		// Replace all stored rows with the given list
		clean();
		for (WebSiteBean webSiteBean : webSites) {
			insert(webSiteBean);
		}
	}

	public boolean clean() {
		return clean(DBConstants.URI_WEBSITE);
	}
}
