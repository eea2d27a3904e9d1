package com.lorlenix.browser.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.lorlenix.browser.db.DBFacade;
import com.lorlenix.browser.model.data.OnlineAppItem;

/**
 * Makes online apps (home-page shortcuts) from a title and an address, and stores them.
 */
public class OnlineAppItemManager {

    private static OnlineAppItemManager sInstance;
    private Context mContext;

    private OnlineAppItemManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized OnlineAppItemManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new OnlineAppItemManager(context);
        }
        return sInstance;
    }

    /**
     * A user's shortcut: deletable, with no server item id, placed after the shortcuts added
     * before it. The final url is the address as given, as isExit matches it.
     */
    public OnlineAppItem createOnlineAppItem(String title, String url) {
        OnlineAppItem item = new OnlineAppItem();
        item.setTitle(title);
        item.setUrl(url);
        if (!TextUtils.isEmpty(url)) {
            item.setFinalUrl(url);
        }
        item.setItemId(-1);
        item.setDeleteble(1);
        item.setTimestamp(System.currentTimeMillis());
        int priority = PreferanceUtil.getInt(PreferanceUtil.ONLINEAPP_DISPLAYPRIORITY_MANUAL_CARDINAL, 0) + 1;
        PreferanceUtil.saveInt(PreferanceUtil.ONLINEAPP_DISPLAYPRIORITY_MANUAL_CARDINAL, priority);
        item.setDisplayPriority(priority);
        return item;
    }

    /**
     * Stores the item (an existing address is updated). Returns the new row, or null when
     * nothing was inserted.
     */
    public Uri sendToOnlineApp(OnlineAppItem item) {
        return DBFacade.getInstance(mContext).getOnlineAppDBHelper().insert(item);
    }
}
