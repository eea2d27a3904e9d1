/*
 * Seeds the app's local databases on the startups that call init. init starts a background thread
 * that inserts the default search engine and the bundled online-app list, and meanwhile fills the
 * hot-site table on the calling thread. Every database call gets the Application from
 * BrowserApplication.getInstance(), so com.news.BaseApplication must be initialised before init
 * runs. The hot-site and web-site loaders write their bundled lists only into an empty table.
 */
package com.lorlenix.browser;

import android.text.TextUtils;

import com.lorlenix.browser.db.DBFacade;
import com.lorlenix.browser.db.HotSiteDBProxy;
import com.lorlenix.browser.db.LocalHotSiteProvider;
import com.lorlenix.browser.db.LocalOnlineAppProvider;
import com.lorlenix.browser.db.LocalWebSiteProvider;
import com.lorlenix.browser.db.WebSiteDBProxy;
import com.lorlenix.browser.model.data.BookMarkBean;
import com.lorlenix.browser.model.data.HotSiteBean;
import com.lorlenix.browser.model.data.OnlineAppItem;
import com.lorlenix.browser.model.data.SearchEngineBean;
import com.lorlenix.browser.model.data.WebSiteBean;
import com.lorlenix.browser.support.PlatformUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 *	1.导入本地子线程化
 *	2.打开浏览器，初始化工作线程化
 */
public class DataInitialiseWorker {
	/**
	 * Holds only the thread from the latest init; an earlier thread may still be running when it
	 * is replaced.
	 */
	private Thread mThread;
	private static DataInitialiseWorker sInstance = new DataInitialiseWorker();

	/**
	 * Each init builds its seeding thread, so an Application created again in the same process
	 * (as a test host does) seeds again instead of restarting a finished Thread.
	 */
	private DataInitialiseWorker(){
	}

	/**
	 * The search engine is seeded first, then the online apps. An unchecked exception in the first
	 * step ends the thread and skips the second.
	 */
	private Thread newSeedThread(){
		return new Thread(){
			@Override
			public void run(){
				initSearchEngine();
				initLocalOnlineApp();
			}
		};
	}
	
	public static DataInitialiseWorker getInstance(){
		return sInstance;
	}
	
	public void init(){
		mThread = newSeedThread();
		mThread.start();
        // Runs on the caller's thread at the same time as the background thread, not after it.
        initLocalHotSite();
	}

    /**
     * 初始化搜索引擎数据
     */
    public void initSearchEngine(){
        // Inserts one engine per call, and the URL keeps the literal {searchTerms} token. Whether
        // a second call creates a duplicate row depends on the insert helper.
        SearchEngineBean bean = new SearchEngineBean();
        bean.setTitle("百度");
        bean.setUrl("https://m.baidu.com/s?from=1019278a&word={searchTerms}");
        DBFacade.getInstance(BrowserApplication.getInstance()).getSearchEngineDBHelper().insert(bean);
    }
	
	public void initLocalOnlineApp(){
		try {
			// An IOException while reading the bundled list is printed and swallowed, so the
			// thread ends without inserting anything.
			initLocalNormalOnlineApps();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void initLocalNormalOnlineApps() throws IOException{
		List<OnlineAppItem> items = new CopyOnWriteArrayList<OnlineAppItem>(LocalOnlineAppProvider.getInstance().getLocalNormalItems());
		DBFacade.getInstance(BrowserApplication.getInstance()).getOnlineAppDBHelper().insertListByItemId(items);
	}
	
	private void initLocalUnicomBookmarks() throws IOException{
		String operators = PlatformUtils.getOperators();
		// Runs only when the operator code is non-empty and equals OP02. The same items are then
		// stored both as online apps and as bookmarks.
		if(!TextUtils.isEmpty(operators)){
			if("OP02".equals(operators)){
				List<OnlineAppItem> unicomItems = new CopyOnWriteArrayList<OnlineAppItem>(LocalOnlineAppProvider.getInstance().getLocalUnicomItem());
				DBFacade.getInstance(BrowserApplication.getInstance()).getOnlineAppDBHelper().insertListByItemId(unicomItems);
				initLocalSpecialBookmark(unicomItems);
			}
		}
	}
	
	private void initLoacalMobileOnlineApps() throws IOException{
		String operators = PlatformUtils.getOperators();
		if(!TextUtils.isEmpty(operators)){
			if("OP01".equals(operators)){
				List<OnlineAppItem> mobileItems = new CopyOnWriteArrayList<OnlineAppItem>(LocalOnlineAppProvider.getInstance().getLocalMobileItem());
				DBFacade.getInstance(BrowserApplication.getInstance()).getOnlineAppDBHelper().insertListByItemId(mobileItems);
				initLocalSpecialBookmark(mobileItems);
			}
		}
		
	}
	
	/**
	 * Each item's title, icon and URL become one bookmark, and all are stored in a single
	 * insertList call. An empty item list gives an empty insert.
	 */
	private void initLocalSpecialBookmark(List<OnlineAppItem> items){
    	List<BookMarkBean> beans = new ArrayList<BookMarkBean>();
    	
    	for(OnlineAppItem item : items){
    		BookMarkBean bean = new BookMarkBean();
    		bean.setTitle(item.getTitle());
    		bean.setIcon(item.getIcon());
    		bean.setUrl(item.getUrl());
    		beans.add(bean);
    	}
    	
    	DBFacade.getInstance(BrowserApplication.getInstance()).getBookmarkDBHelper().insertList(beans);
    }

    /**
     *  初始化热点数据
     */
    public void initLocalHotSite(){
    	try {
			List<HotSiteBean> list = LocalHotSiteProvider.getInstance().getLocalHotSite();
			//更新数据库
			HotSiteDBProxy hotsite = DBFacade.getInstance(BrowserApplication.getInstance()).getHotSiteDBHelper();

			List<HotSiteBean> dbList = hotsite.selectAll();
			// Seeds only an empty table, so this method never overwrites existing rows. With 0
			// rows the bundled list is loaded; with 3 rows all three stay. An IOException while
			// reading the bundled list writes nothing.
			if(dbList.size() == 0) {
				hotsite.refreshList(list);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
    }

    /**
     * 初始化web栏目数据
     */
    public void initLoaclWebSite(){
        try {
            List<WebSiteBean> list = LocalWebSiteProvider.getInstance().getLocalWebSite();
            //更新数据库
            WebSiteDBProxy website = DBFacade.getInstance(BrowserApplication.getInstance()).getWebSiteDBHelper();

            List<WebSiteBean> dbList = website.selectAll();
            // Follows the same empty-table rule as initLocalHotSite, applied to the web-site
            // table.
            if (dbList.size() == 0) {
                website.refreshList(list);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
