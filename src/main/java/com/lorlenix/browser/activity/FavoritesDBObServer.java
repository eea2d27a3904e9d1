/*
 * Holds one callback slot for the folder screen and one for the favorites screen. Registering
 * replaces whatever a slot held, and unregistering empties it. notifyFavoritesDBChange calls the
 * folder slot first and then the favorites slot, skipping any empty slot.
 */
package com.lorlenix.browser.activity;

/**
 * Fans out bookmark and history table changes (BookmarkDBProxy, HistoryDBProxy) to the open
 * bookmark screens: the folder screen (BookMarkChildActivity) and the favorites screen.
 */
public class FavoritesDBObServer {

    private static FavoritesDBObServer sInstance = new FavoritesDBObServer();
    private IFavoritesDBCallBack mBookMarkChildCallBack;
    private IFavoritesDBCallBack mFavoritesCallBack;

    public static FavoritesDBObServer getInstance() {
        return sInstance;
    }

    public void registerBookMarkChildDBobServer(IFavoritesDBCallBack callBack) {
        mBookMarkChildCallBack = callBack;
    }

    public void unregisterChildDBObServer() {
        mBookMarkChildCallBack = null;
    }

    public void registerFavoritesDBObServer(IFavoritesDBCallBack callBack) {
        mFavoritesCallBack = callBack;
    }

    public void unregisterFavoritesDBObServer() {
        mFavoritesCallBack = null;
    }

    public void notifyFavoritesDBChange() {
        // Each slot is copied to a local before the check, so the null test and the call use the
        // same value.
        IFavoritesDBCallBack callBack = mBookMarkChildCallBack;
        if (callBack != null) {
            callBack.notifyFavoritesDBChange();
        }
        callBack = mFavoritesCallBack;
        if (callBack != null) {
            callBack.notifyFavoritesDBChange();
        }
    }
}
