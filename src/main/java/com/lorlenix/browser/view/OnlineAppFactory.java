/*
 * Keeps one process-wide, in-memory copy of the online app items read from the database, which
 * callers load, reload and edit through this shared instance. The cached list starts null, so add
 * and remove do nothing until initOnlineApp or reInitOnlineApp has filled it. The update query
 * reads the database directly and never touches the cache.
 */
package com.lorlenix.browser.view;

import android.content.Context;

import com.lorlenix.browser.db.DBFacade;
import com.lorlenix.browser.model.data.OnlineAppItem;

import java.util.ArrayList;
import java.util.List;

/**
 * for onlineApp list item create factory
 */
public class OnlineAppFactory {

	private static OnlineAppFactory sInstance;
	private List<OnlineAppItem> mList;

	public static OnlineAppFactory getInstance() {
		if (sInstance == null) {
			sInstance = new OnlineAppFactory();
		}
		return sInstance;
	}

	/**
	 * Reads the database only on the first call; later calls return the same cached list, whatever
	 * context is passed.
	 */
	public List<OnlineAppItem> initOnlineApp(Context context) {
		if (mList == null) {
			mList = new ArrayList<OnlineAppItem>();
			mList.addAll(DBFacade.getInstance(context).getOnlineAppDBHelper().selectAll());
		}
		return mList;
	}

	/**
	 * A new list replaces the cache, so lists returned earlier keep their old contents.
	 */
	public List<OnlineAppItem> reInitOnlineApp(Context context) {
		List<OnlineAppItem> tempList = new ArrayList<OnlineAppItem>();
		tempList.addAll(DBFacade.getInstance(context).getOnlineAppDBHelper().selectAll());
		mList = tempList;
		return mList;
	}

	public void add(OnlineAppItem item) {
		// Duplicates are detected with equals, unlike remove, which compares item ids.
		if (mList != null && !mList.contains(item)) {
			mList.add(item);
		}
	}

	public void remove(OnlineAppItem item) {
		if (mList != null) {
			// Removes every entry sharing the item id; stepping i back keeps adjacent matches from
			// being skipped.
			for (int i = 0; i < mList.size(); i++) {
				OnlineAppItem tempItem = mList.get(i);
				if (item.getItemId() == tempItem.getItemId()) {
					mList.remove(i--);
				}
			}
		}
	}

	public List<OnlineAppItem> getUpdateOnlineApp(Context context) {
		List<OnlineAppItem> list = new ArrayList<OnlineAppItem>();
		// Selects rows with no icon URL whose initial falls between 'a' and 'z' or whose icon is
		// null or empty.
		String whereClause = "(initial BETWEEN 'a' AND 'z' OR (icon IS NULL OR icon='')) AND icon_url IS NULL ";

		list.addAll(DBFacade.getInstance(context).getOnlineAppDBHelper().selectByFilter(whereClause));

		return list;
	}
}
