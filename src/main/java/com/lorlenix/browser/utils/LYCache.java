/*
 * Holds process-wide, in-memory suggestion lists for search history, recommended sites, hot search
 * words and associated keywords, all stored as SuggestBean entries in static lists. On first
 * creation the singleton loads the first three lists from the database through DBFacade,
 * converting rows with the two cache-utility singletons. Later update calls merge or replace
 * contents, each under a lock on the list it changes. Lookups filter a list by the typed text
 * through filterCache and then cap the result count at ten, five or three, depending on the list
 * and whether text was typed. A separate flag records whether hot-site data needs refreshing.
 */
package com.lorlenix.browser.utils;

import com.lorlenix.browser.BrowserApplication;
import android.content.Context;
import android.text.TextUtils;

import com.lorlenix.browser.db.DBFacade;
import com.lorlenix.browser.model.AssociateWordsBean;
import com.lorlenix.browser.model.data.HotWordsBean;
import com.lorlenix.browser.model.data.RecommendUrlSetBean;
import com.lorlenix.browser.model.data.SearchHistoryBean;
import com.lorlenix.browser.model.data.SuggestBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局缓存：搜索历史，关键字，热词，推荐站点信息
 *
 */
public class LYCache
{
    // 缓存元素数目最低索引
    private static final int START_INDEX = 0;

    // 无关键字缓存限制个数
    private static final int LIMITED_INDEX_TEN = 10;

    // 输入关键字过滤缓存个数
    private static final int LIMITED_INDEX_FIVE = 5;

    /**
     * Cap for search-history results once a filter has been typed.
     */
    private static final int LIMITED_INDEX_THREE = 3;

    /**
     * Each list is also the monitor that its update methods lock on.
     */
    private static List<SuggestBean> sSearchHistory = new ArrayList<SuggestBean>();

    private static List<SuggestBean> sRecommendUrlSet = new ArrayList<SuggestBean>();

    private static List<SuggestBean> sHotSearchWords = new ArrayList<SuggestBean>();

    private static List<SuggestBean> sKeyWords = new ArrayList<SuggestBean>();

    /**
     * The application context from BrowserApplication, used to reach the database.
     */
    private Context mContext;

    private static LYCache sInstance;

    // 不进行过滤的字符与字符包
    private static final String[] STANDARDCHARACTER =
    { "http:", "www.", ".com", ".cn" };

    /**
     * Plain flag set and read by the two hot-site methods at the end; nothing in this class acts
     * on it.
     */
    private boolean isRefreshHotSiteData;

    private LYCache()
    {
        // Loads all three database-backed lists once, when the singleton is first created.
        init();
    }

    public static synchronized LYCache getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new LYCache();
        }
        return sInstance;
    }

    private void init()
    {
        mContext = BrowserApplication.getInstance();
        initSearchHistory();
        initRecommendUrlSet();
        initSearchHotWordsSet();
    }

    /**
     * Rebuilds the history list from every stored row, clearing it first so that reloading does
     * not duplicate entries.
     */
    public void initSearchHistory()
    {
        synchronized (sSearchHistory)
        {
            List<SearchHistoryBean> searchHistoryList =
                DBFacade.getInstance(mContext).getSearchHistoryDBHelper()
                    .selectAll();

            sSearchHistory.clear();
            sSearchHistory.addAll(LYSearchHistoryCacheUtils.getInstance()
                .transferItemsToSuggest(searchHistoryList));
        }
    }

    private void initRecommendUrlSet()
    {
        synchronized (sRecommendUrlSet)
        {
            List<RecommendUrlSetBean> recommendUrlSetList =
                DBFacade.getInstance(mContext).getRecommendUrlSetDBHelper()
                    .selectAll();
            // The converted list becomes the recommendation cache.
            sRecommendUrlSet =
                LYRecommendUrlSetCacheUtils.getInstance()
                    .transferItemsToSuggest(recommendUrlSetList);
        }
    }

    private void initSearchHotWordsSet()
    {
        synchronized (sHotSearchWords)
        {
            List<HotWordsBean> list =
                DBFacade.getInstance(mContext).getSearchHotWordDBHelper()
                    .selectAll();
            // Appends to the list: fillHotSearchWords does not clear it, and at startup the list
            // is still empty.
            fillHotSearchWords(list);
        }
    }

    // 更新搜索历史缓存
    public void updateSearchHistoryCache(SearchHistoryBean item)
    {
        synchronized (sSearchHistory)
        {
            // Wrapped in a one-item list for updateCache. An entry with the same title moves to
            // the front; otherwise a new entry is added at the front.
            List<SearchHistoryBean> list = new ArrayList<SearchHistoryBean>();
            list.add(item);
            LYSearchHistoryCacheUtils.getInstance().updateCache(sSearchHistory,
                list);
        }
    }

    // 删除指定的搜索历史项
    public void deleteSearchHistoryCache(SearchHistoryBean item)
    {
        synchronized (sSearchHistory)
        {
            // Entries are matched by title only; an item whose title is null matches nothing.
            for (int i = 0; i < sSearchHistory.size(); i++)
            {
                String titile = sSearchHistory.get(i).getTitle();
                if (titile != null && titile.equals(item.getTitle()))
                {
                    sSearchHistory.remove(i);
                }
            }
        }
    }

    public void updateRecommendUrlSetCache(List<RecommendUrlSetBean> list)
    {
        if (list != null)
        {
            synchronized (sRecommendUrlSet)
            {
                // Clearing first leaves updateCache nothing to match, so every item is converted
                // in order and the cache ends as exactly the new list.
                sRecommendUrlSet.clear();
                LYRecommendUrlSetCacheUtils.getInstance().updateCache(
                    sRecommendUrlSet, list);
            }
        }
    }

    // 最后获取满足条件的缓存集合 limited：true：代表进行筛选操作，且获取endIndex个元素
    private List<SuggestBean> getLimitedCache(List<SuggestBean> cache,
            boolean limited, int endIndex)
    {
        // Without a limit the whole list is copied; with one, at most endIndex leading entries are
        // kept. For example, eight entries with endIndex 5 give the first five, while three
        // entries with endIndex 5 give all three.
        List<SuggestBean> subCache = new ArrayList<SuggestBean>();
        List<SuggestBean> retCache;
        int length = cache.size();
        if (length == 0)
        {
            retCache = subCache;
        }
        else if (!limited)
        {
            subCache.addAll(cache);
            retCache = subCache;
        }
        else
        {
            if (endIndex < length)
            {
                // subList returns a view of cache rather than a copy, unlike the other branches.
                subCache = cache.subList(START_INDEX, endIndex);
            }
            else
            {
                subCache.addAll(cache);
            }
            retCache = subCache;
        }
        return retCache;
    }

    // 刷新热推关键字缓存
    public void updateHotSearchWords(List<HotWordsBean> list)
    {
        // Null or empty input is ignored, keeping the previous hot words.
        if (list == null || list.size() == 0)
        {
            return;
        }

        synchronized (sHotSearchWords)
        {
            sHotSearchWords.clear();
            fillHotSearchWords(list);
        }
    }

    /**
     * Each association becomes a TYPE_KEY_WORD entry carrying its keyword and URL, and the new
     * entries replace all previous keywords.
     */
    public void updateKeyWords(List<AssociateWordsBean> list)
    {
        // A null list clears the keywords.
        if (list == null)
        {
            synchronized (sKeyWords)
            {
                sKeyWords.clear();
            }
        }
        else
        {
            synchronized (sKeyWords)
            {
                sKeyWords.clear();
                int len = list.size();
                for (int i = 0; i < len; i++)
                {
                    SuggestBean bean = new SuggestBean();
                    bean.setKeyWord(list.get(i).getKeyword());
                    bean.setRealUrl(list.get(i).getUrl());
                    bean.setType(SuggestBean.SuggestType.TYPE_KEY_WORD);
                    sKeyWords.add(bean);
                }
            }
        }
    }

    /**
     * Returns the cache list itself, not a copy.
     */
    public List<SuggestBean> getHotSearchWords()
    {
        List<SuggestBean> hotWords = null;
        synchronized (sHotSearchWords)
        {
            hotWords = sHotSearchWords;
        }

        return hotWords;
    }

    public List<SuggestBean> getSearchHistoryResults(String filter)
    {
        // Example: with no text typed, up to ten history entries are returned; any typed text
        // gives up to three.
        int limitedNum =
            TextUtils.isEmpty(filter) ? LIMITED_INDEX_TEN : LIMITED_INDEX_THREE;
        // With an empty-string filter, the quoted empty key matches every entry that has a
        // non-null title or shown URL, so the cap alone decides the result.
        return getFilterCache(sSearchHistory, filter, true, limitedNum);
    }

    public List<SuggestBean> getRecommendUrlResults(String filter)
    {
        return getFilterCache(sRecommendUrlSet, filter, true, LIMITED_INDEX_FIVE);
    }

    // 通过输入的关键字过滤缓存中的数据，并返回与 filter相关的缓存结果
    private List<SuggestBean> getFilterCache(List<SuggestBean> cache,
            String filter, boolean limited, int limitedNum)
    {
        // filterCache only reads SuggestBean fields, so the recommendation helper serves the
        // history list as well.
        List<SuggestBean> filterCache =
            LYRecommendUrlSetCacheUtils.getInstance().filterCache(cache, filter);
        // 缓存数量过多进行截取处理
        return getLimitedCache(filterCache, limited, limitedNum);
    }

    /**
     * Keywords are not matched against the filter: any non-empty filter returns the first five
     * stored keywords, and an empty one returns none.
     */
    public List<SuggestBean> getFilterKeyWordsResults(String filter)
    {
        return getFilterKeyWordsCache(sKeyWords, filter, true);
    }

    private List<SuggestBean> getFilterKeyWordsCache(
            List<SuggestBean> keyWordsCache, String filter, boolean limited)
    {
        List<SuggestBean> keyWordsList = new ArrayList<SuggestBean>();
        if (!TextUtils.isEmpty(filter))
        {
            keyWordsList =
                getLimitedCache(keyWordsCache, limited, LIMITED_INDEX_FIVE);
        }
        return keyWordsList;
    }

    /**
     * Only the keyword text is kept, stored as the entry title.
     */
    private void fillHotSearchWords(List<HotWordsBean> list)
    {
        int len = list.size();
        for (int i = 0; i < len; i++)
        {
            SuggestBean bean = new SuggestBean();
            bean.setTitle(list.get(i).getKeyWords());
            sHotSearchWords.add(bean);
        }
    }

    /**
     * 检测输入的关键字是否需要进行缓存过滤，对标准常用url进行白名单过滤
     *
     * @param filter
     * @return true 缓存列表置空 false 对缓存列表进行过滤
     */
    public boolean unableFilter(String filter)
    {
        // Returns true for empty input or when the text is part of one of the standard fragments,
        // such as "ww" or "http" (inside "http:"). "news" is not part of any fragment, so it
        // returns false.
        boolean result = true;
        if (!TextUtils.isEmpty(filter))
        {
            for (int i = 0; i < STANDARDCHARACTER.length; i++)
            {
                if (STANDARDCHARACTER[i].contains(filter))
                {
                    return result;
                }
            }
            result = false;
        }
        return result;
    }

    /**
     * Clears only the in-memory list.
     */
    public void clearSearchHistory()
    {
        if (sSearchHistory != null)
        {
            sSearchHistory.clear();
        }
    }

    public void setHotsiteDataNeedRefresh(boolean isFreshData)
    {
        isRefreshHotSiteData = isFreshData;
    }

    public boolean needRefreshHotsiteData()
    {
        return isRefreshHotSiteData;
    }
}
