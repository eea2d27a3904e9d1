/*
 * A process-wide entry point that hands out the per-table proxies, each fetched through that
 * proxy's own getInstance with the context captured on first use.
 */
package com.lorlenix.browser.db;

import android.content.Context;

/**
 *
 * function : db facade
 */
public class DBFacade {

    private Context mContext;
    private static DBFacade sDBFacade;

    /**
     * Created lazily without locking; the context from the first call is kept and later arguments
     * are ignored.
     */
    public static DBFacade getInstance(Context context) {
        if (sDBFacade == null) {
            sDBFacade = new DBFacade(context);
        }
        return sDBFacade;
    }

    private DBFacade(Context context) {
        mContext = context;
    }

    /**
     * Passes the stored context to OfflineDBProxy.getInstance, and the getters below follow the
     * same pattern.
     */
    public OfflineDBProxy getOfflineDBProxyHelper() {
        return OfflineDBProxy.getInstance(mContext);
    }

    public SplashADDBproxy getSplashADDBproxyHelper(){
        return SplashADDBproxy.getInstance(mContext);
    }

    public BookmarkDBProxy getBookmarkDBHelper() {
        return BookmarkDBProxy.getInstance(mContext);
    }

    public HistoryDBProxy getHistoryDBHelper() {
        return HistoryDBProxy.getInstance(mContext);
    }

    public OnlineAppDBProxy getOnlineAppDBHelper() {
        return OnlineAppDBProxy.getInstance(mContext);
    }

    public RecommendUrlSetDBProxy getRecommendUrlSetDBHelper() {
        return RecommendUrlSetDBProxy.getInstance(mContext);
    }

    public SearchHistoryDBProxy getSearchHistoryDBHelper() {
        return SearchHistoryDBProxy.getInstance(mContext);
    }

    public SearchEngineDBProxy getSearchEngineDBHelper() {
        return SearchEngineDBProxy.getInstance(mContext);
    }

    public BannerDBProxy getBannerDBHelper() {
        return BannerDBProxy.getInstance(mContext);
    }

    public HotSiteDBProxy getHotSiteDBHelper() {
        return HotSiteDBProxy.getInstance(mContext);
    }

    public WebSiteDBProxy getWebSiteDBHelper() {
        return WebSiteDBProxy.getInstance(mContext);
    }

    public SearchHotWordDBProxy getSearchHotWordDBHelper() {
        return SearchHotWordDBProxy.getInstance(mContext);
    }
}
