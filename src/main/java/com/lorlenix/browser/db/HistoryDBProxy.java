/*
 * Stores browsing history through the content resolver at the history URI, converting between
 * HistoryBean objects and ContentValues or cursor rows. insert first calls update, which matches
 * rows by URL and by today's time window, so a page opened again on the same day refreshes its
 * existing row. A new row is added only when nothing matched. getHistoryList runs three
 * time-window queries through selectByFilter, each sorted newest first. Inserts, updates and URL
 * deletes notify FavoritesDBObServer. A single shared instance is kept in a static field.
 */
package com.lorlenix.browser.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.lorlenix.browser.activity.FavoritesDBObServer;
import com.lorlenix.browser.model.data.HistoryBean;
import com.lorlenix.browser.utils.LYBitmapHelper;
import com.lorlenix.browser.utils.PreferanceUtil;
import com.lorlenix.browser.utils.TimeHelper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class HistoryDBProxy extends DBBaseProxy<HistoryBean> {

	/**
	 * Created on first use by a plain null check, so the context passed by the first caller is the
	 * one kept.
	 */
	private static HistoryDBProxy sInstance;
	
	public HistoryDBProxy(Context context) {
		super(context);
	}

	public static HistoryDBProxy getInstance(Context context) {
		if(sInstance == null) {
			sInstance = new HistoryDBProxy(context);
		}
		return sInstance;
	}

	/*
	 * 插入数据
	 */
	@Override
	public Uri insert(HistoryBean t) {
		ContentValues values = getValues(t);
		Uri uri = null;
		if(values == null) {
			uri = null;
		}else {
			// count is -1 for null values and 0 when no row of today has this URL; both fall
			// through to a real insert. A second visit on the same day updates the row, and insert
			// then returns null.
			int count = update(t);
			if(count <= 0) {
				uri = mContentResolver.insert(DBConstants.URI_HISTORY, values);
			}
			// Fires whether the row was updated or newly inserted.
			FavoritesDBObServer.getInstance().notifyFavoritesDBChange();
		}
		return uri;
	}

	/*
	 * 更新数据
	 */
	@Override
	public int update(HistoryBean t) {
		ContentValues values = getValues(t);
		int count = -1;
		if(values == null) {
			count = -1;
		} else {
			String url = t.getUrl();
			String urlWhere = getUrlSelection(url);
			String timeWhere = getSelectionTodayString();
			// BETWEEN is inclusive, so a row stamped exactly at today's start or at the current
			// time still matches.
			String where = urlWhere + " AND " +timeWhere;
			count = mContentResolver.update(DBConstants.URI_HISTORY, values, where, null);
			FavoritesDBObServer.getInstance().notifyFavoritesDBChange();
		}
		
		return count;
	}

	@Override
	public int delete(String url) {
		String where = getUrlSelection(url);
		int rows = mContentResolver.delete(DBConstants.URI_HISTORY, where, null);
		FavoritesDBObServer.getInstance().notifyFavoritesDBChange();
		return rows;
	}

	@Override
	public int delete(HistoryBean t) {
		// A null bean returns 0 without touching the database.
		int rows = 0;
		if(t == null) {
			rows = 0;
		}else {
			// Matches on the row id alone, and unlike delete(String) it sends no observer
			// notification.
			int id = t.getId();
			String where = getIdSelection(id);
			rows  = mContentResolver.delete(DBConstants.URI_HISTORY, where, null);
			
		}
		return rows;
	}

	@Override
	public void deleteList(List<HistoryBean> tList) {
		super.deleteList(tList);
	}

	@Override
	public List<HistoryBean> selectByFilter(String where) {
		String sortOrder = "last_modify_time DESC";
		Cursor cursor = mContentResolver.query(DBConstants.URI_HISTORY,
				null,
				where,
				null,
				sortOrder);
		List<HistoryBean> historys = new ArrayList<HistoryBean>();
		HistoryBean history = null;
		if(cursor != null) {
			// An exception while reading stops the loop but keeps the rows already added, and the
			// cursor is still closed below.
			try {
				while(cursor.moveToNext()) {
					history = createBean(cursor);
					historys.add(history);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			closeCursor(cursor);
		}
		
		return historys;
	}

	@Override
	public HistoryBean createBean(Cursor cursor) {
		
		HistoryBean history = new HistoryBean();
		// getColumnIndex gives -1 for a column absent from the projection, so any missing column
		// leaves that bean field at its default.
		int idIndex = cursor.getColumnIndex("_id");
		if(idIndex != -1) {
			int id = cursor.getInt(idIndex);
			history.setId(id);
		}
		int titleIndex = cursor.getColumnIndex("title");
		if(titleIndex != -1) {
			String title = cursor.getString(titleIndex);
			history.setTitle(title);
		}
		int urlIndex = cursor.getColumnIndex("url");
		if(urlIndex != -1) {
			String url = cursor.getString(urlIndex);
			history.setUrl(url);
		}
		
		int lastModityTimeIndex = cursor.getColumnIndex("last_modify_time");
		if(lastModityTimeIndex != -1) {
			long lastModity = cursor.getLong(lastModityTimeIndex);
			history.setLastModityTime(lastModity);
		}
		
		int iconIndex = cursor.getColumnIndex("icon");
		if(iconIndex != -1) {
			byte[] iconBytes = cursor.getBlob(iconIndex);
			// A null blob means no icon was stored, and the bean's icon stays unset.
			if(iconBytes != null) {
				Bitmap icon = LYBitmapHelper.getInstance().decodeHistoryBitmap(iconBytes);
				history.setIcon(icon);
			}
		}
		return history;
	}

	@Override
	public ContentValues getValues(HistoryBean bean) {
		ContentValues values = null;
		if(bean == null) {
			values = null;
		}else {
			int id = bean.getId();
			String title = bean.getTitle();
			String url = bean.getUrl();
			long lastModityTime = bean.getLastModityTime();
			Bitmap icon = bean.getIcon();
			byte[] iconBytes = null;
			if(icon != null) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// PNG is lossless, so the quality value of 100 has no effect on the bytes.
				icon.compress(Bitmap.CompressFormat.PNG, 100, baos);
				iconBytes = baos.toByteArray();
			}
			values = new ContentValues();
			// Only set fields are put: id above 0, non-empty title and URL, and a positive time.
			// An update therefore leaves the other stored columns unchanged.
			if(id > 0) {
				values.put("_id", id);
			}
			
			if(!TextUtils.isEmpty(title)) {
				values.put("title", title);
			}
			
			if(!TextUtils.isEmpty(url)) {
				values.put("url", url);
			}
			
			if(lastModityTime > 0) {
				values.put("last_modify_time", lastModityTime);
			}

			if(iconBytes != null) {
				values.put("icon", iconBytes);
			}
		}
		return values;
	}

	public boolean clean() {
		return clean(DBConstants.URI_HISTORY);
	}


	/*
	 * 按照时间展示历史记录
	 */
	public List<List<HistoryBean>> getHistoryList() {
		
		// The outer list always holds three lists in the order today, yesterday, week before, and
		// any of them may be empty.
		List<List<HistoryBean>> historys = new ArrayList<List<HistoryBean>>();
		String todayWhere = getSelectionTodayString();
		String yesterdayWhere = getSelectionYesterdayString();
		
		String weekBeforeWhere = getSelectionWeekBeforeString();
		List<HistoryBean> todayHistorys = selectByFilter(todayWhere);
		List<HistoryBean> yesterdayHistorys = selectByFilter(yesterdayWhere);
		List<HistoryBean> weekBeforeHistorys = selectByFilter(weekBeforeWhere);
		
		historys.add(todayHistorys);
		historys.add(yesterdayHistorys);
		historys.add(weekBeforeHistorys);
		
		return historys;
	}
	
	private String getSelectionWeekBeforeString() {
		// Both ends are inclusive, so a row stamped exactly at yesterday's start falls in this
		// window and in yesterday's.
		return "last_modify_time BETWEEN  '"+
									TimeHelper.getWeekBefore()+
									"' AND '"+
									TimeHelper.getYesterdayStartTime()+"'";
	}
	
	private String getSelectionYesterdayString() {
		return "last_modify_time BETWEEN  '"+
									TimeHelper.getYesterdayStartTime()+
									"' AND '"+
									TimeHelper.getTodayStartTime()+"'";
	}
	
	
	private String getSelectionTodayString() {
		return "last_modify_time BETWEEN  '"+
				            TimeHelper.getTodayStartTime()+
				            "' AND '"+
				            TimeHelper.getCurrentTime()+"'";
	}

	@Override
	public int getOperation(HistoryBean t) {
		return t.getOperation();
	}
	
	public void clearCurrentTimeHistory() {
		// Removes every history row written from the last saved quit time up to now.
		long lastQuiteTime = PreferanceUtil.getLastQuiteTime();
		String where = "last_modify_time BETWEEN  '"+
				lastQuiteTime+
	            "' AND '"+
	            TimeHelper.getCurrentTime()+"'";
		mContentResolver.delete(DBConstants.URI_HISTORY, where, null);
	}
}
