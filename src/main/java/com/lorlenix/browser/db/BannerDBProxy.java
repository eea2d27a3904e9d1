/*
 * Stores banner beans as rows behind DBConstants.URI_BANNER and reads them back. getValues turns a
 * bean into ContentValues with only its present fields, and createBean fills a bean from whichever
 * known columns a cursor has. refreshList replaces the whole stored set: it empties the table,
 * then inserts each new banner. Every bean is reported as an insert. Callers share one lazily
 * created instance through getInstance.
 */
package com.lorlenix.browser.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.lorlenix.browser.model.data.BannerBean;

import java.util.ArrayList;
import java.util.List;

public class BannerDBProxy extends DBBaseProxy<BannerBean> {
	/**
	 * Created on the first getInstance call and returned on every later call; the constructor is
	 * public too, so other instances can be built directly.
	 */
	private static BannerDBProxy sInstance;

	public static BannerDBProxy getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new BannerDBProxy(context);
		}

		return sInstance;
	}

	public BannerDBProxy(Context context) {
		super(context);
	}

	@Override
	public int getOperation(BannerBean bean) {
		// Returns the insert operation for every bean, whatever its contents.
		return OPERATION_TYPE_INSERT;
	}

	@Override
	public Uri insert(BannerBean t) {
		// A null bean gives null values, so insert returns null without touching the provider.
		ContentValues values = getValues(t);
		if (values == null) {
			return null;
		} else {
			return mContentResolver.insert(DBConstants.URI_BANNER, values);
		}
	}

	@Override
	public ContentValues getValues(BannerBean t) {
		if (t == null) {
			return null;
		}
		int id = t.getId();
		String url = t.getUrl();
		String image_url = t.getImageUrl();
		String statistics_url = t.getStatisticsUrl();

		ContentValues values = new ContentValues();
		// An id of 0 is stored, but a negative id such as -1 leaves data_id out of the values.
		if (id >= 0)
			values.put("data_id", id);
		// Null or empty strings are left out, so an absent field is never written as an empty
		// string.
		if (!TextUtils.isEmpty(url))
			values.put("url", url);
		if (!TextUtils.isEmpty(image_url))
			values.put("image_url", image_url);
		if (!TextUtils.isEmpty(statistics_url))
			values.put("statistics_url", statistics_url);
		return values;
	}

	@Override
	public int update(BannerBean t) {
		ContentValues values = getValues(t);

		if (values == null)
			return -1;
		String url = t.getUrl();
		// The row to change is found through the selection that getUrlSelection builds from the
		// bean's URL, not by id.
		String where = getUrlSelection(url);
		return mContentResolver.update(DBConstants.URI_BANNER, values, where, null);
	}

	@Override
	public List<BannerBean> selectAll() {
		return selectByFilter(null);
	}

	@Override
	public List<BannerBean> selectByFilter(String filter) {
		String where = getFilter(filter);

		Cursor c = mContentResolver.query(DBConstants.URI_BANNER, null, where, null, null);
		List<BannerBean> bannerBeans = new ArrayList<BannerBean>();
		if (c != null) {
			while (c.moveToNext()) {
				BannerBean bannerBean = createBean(c);
				bannerBeans.add(bannerBean);
			}

			// The cursor is closed only after all rows are copied; a null cursor gives an empty
			// list.
			closeCursor(c);
		}

		return bannerBeans;
	}

	@Override
	public BannerBean createBean(Cursor c) {
		BannerBean bannerBean = new BannerBean();

		int col = c.getColumnIndex("data_id");
		// A column missing from the cursor leaves that field at the bean's default.
		if (hasColumn(col)) {
			int id = c.getInt(col);
			bannerBean.setId(id);
		}

		col = c.getColumnIndex("url");
		if (hasColumn(col)) {
			String url = c.getString(col);
			bannerBean.setUrl(url);
		}

		col = c.getColumnIndex("image_url");
		if (hasColumn(col)) {
			String image_url = c.getString(col);
			bannerBean.setImageUrl(image_url);
		}

		col = c.getColumnIndex("statistics_url");
		if (hasColumn(col)) {
			String statistics_url = c.getString(col);
			bannerBean.setStatisticsUrl(statistics_url);
		}

		return bannerBean;
	}

	@Override
	public void refreshList(List<BannerBean> list) {
		// A null or empty list returns before clean, so the stored banners stay as they are.
		if (list == null || list.size() == 0)
			return;

		clean();
		for (BannerBean banner : list) {
			// Banners that lack a URL or an image URL are dropped without notice, so the table can
			// end up with fewer rows than the list.
			if (!TextUtils.isEmpty(banner.getUrl()) && !TextUtils.isEmpty(banner.getImageUrl()))
				insert(banner);
		}
	}

	public boolean clean() {
		return clean(DBConstants.URI_BANNER);
	}

}
