package com.lorlenix.browser.activity;

/**
 * Fans out bookmark and history table changes (BookmarkDBProxy, HistoryDBProxy) to the open
 * bookmark screen.
 */
public class FavoritesDBObServer {

    private static FavoritesDBObServer sInstance = new FavoritesDBObServer();
    private IFavoritesDBCallBack mBookMarkChildCallBack;

    public static FavoritesDBObServer getInstance() {
        return sInstance;
    }

    public void registerBookMarkChildDBobServer(IFavoritesDBCallBack callBack) {
        mBookMarkChildCallBack = callBack;
    }

    public void unregisterChildDBObServer() {
        mBookMarkChildCallBack = null;
    }

    public void notifyFavoritesDBChange() {
        IFavoritesDBCallBack callBack = mBookMarkChildCallBack;
        if (callBack != null) {
            callBack.notifyFavoritesDBChange();
        }
    }
}
