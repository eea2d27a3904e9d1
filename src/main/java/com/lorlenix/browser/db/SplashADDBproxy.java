/*
 * Maps splash ad beans to and from rows of the content provider table at DBConstants.URI_SPLASH_AD
 * through the inherited mContentResolver. getValues turns a bean into ContentValues for insert,
 * createBean turns one cursor row back into a bean, and selectAll walks the whole table with
 * createBean. clean empties the same table, and every call goes through the one instance kept by
 * getInstance.
 */
package com.lorlenix.browser.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.lorlenix.browser.model.data.ADBean;

import java.util.ArrayList;
import java.util.List;

public class SplashADDBproxy extends DBBaseProxy<ADBean> {

	private static SplashADDBproxy sInstance;

	private SplashADDBproxy(Context context) {
		super(context);
	}

	/**
	 * Created on the first call, so only that call's context reaches the superclass; contexts
	 * passed later are ignored.
	 */
	public static SplashADDBproxy getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new SplashADDBproxy(context);
		}
		return sInstance;
	}

	@Override
	public ContentValues getValues(ADBean bean) {
		String name = bean.getName();
		String imageUrl = bean.getImageUrl();
		String url = bean.getUrl();
		String statisticsUrl = bean.getStatisticsUrl();
		String md5 = bean.getImageMd5();
		ContentValues values = new ContentValues();
		if (!TextUtils.isEmpty(name)) {
			values.put("name", name);
		}
		if (!TextUtils.isEmpty(url)) {
			values.put("url", url);
		}
		if (!TextUtils.isEmpty(imageUrl)) {
			values.put("image_url", imageUrl);
		}
		if (!TextUtils.isEmpty(statisticsUrl)) {
			values.put("statistics_url", statisticsUrl);
		}
		if (!TextUtils.isEmpty(md5)) {
			values.put("image_md5", md5);
		}
		return values;
	}

	@Override
	public ADBean createBean(Cursor cursor) {
		ADBean adBean = new ADBean();
		int nameIndex = cursor.getColumnIndex("name");
		if (hasColumn(nameIndex)) {
			String name = cursor.getString(nameIndex);
			adBean.setName(name);
		}
		int urlIndex = cursor.getColumnIndex("url");
		if (hasColumn(urlIndex)) {
			String url = cursor.getString(urlIndex);
			adBean.setUrl(url);
		}
		int imageUrlIndex = cursor.getColumnIndex("image_url");
		if (hasColumn(imageUrlIndex)) {
			String imageUrl = cursor.getString(imageUrlIndex);
			adBean.setImageUrl(imageUrl);
		}
		int statisticsUrlIndex = cursor
				.getColumnIndex("statistics_url");
		if (hasColumn(statisticsUrlIndex)) {
			String statisticsUrl = cursor.getString(statisticsUrlIndex);
			adBean.setStatisticsUrl(statisticsUrl);
		}
		int imageMd5Index = cursor.getColumnIndex("image_md5");
		if (hasColumn(imageMd5Index)) {
			String imageMd5 = cursor.getString(imageMd5Index);
			adBean.setImageMd5(imageMd5);
		}
		return adBean;
	}

	@Override
	public Uri insert(ADBean bean) {
		ContentValues values = getValues(bean);
		return mContentResolver.insert(DBConstants.URI_SPLASH_AD, values);
	}

	@Override
	public int getOperation(ADBean t) {
		return OPERATION_TYPE_INSERT;
	}

	@Override
	public List<ADBean> selectAll() {
		// Null projection, selection and sort order request all columns of every row in provider
		// order. A null cursor yields an empty list, and closeCursor runs only on a non-null
		// cursor.
		Cursor cursor = mContentResolver.query(DBConstants.URI_SPLASH_AD, null,
				null, null, null);
		List<ADBean> beans = new ArrayList<ADBean>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ADBean bean = createBean(cursor);
				beans.add(bean);
			}
			closeCursor(cursor);
		}
		return beans;
	}

	public boolean clean() {
		return clean(DBConstants.URI_SPLASH_AD);
	}

}
