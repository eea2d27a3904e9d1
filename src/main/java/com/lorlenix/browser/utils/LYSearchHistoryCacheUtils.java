/*
 * Adapts search-history records into suggestion entries for LYBaseCacheUtil, through a lazily
 * created singleton that identifies records by title.
 */
package com.lorlenix.browser.utils;

import com.lorlenix.browser.model.data.SearchHistoryBean;
import com.lorlenix.browser.model.data.SuggestBean;

public class LYSearchHistoryCacheUtils extends LYBaseCacheUtil<SearchHistoryBean> {
   
   private static LYSearchHistoryCacheUtils sInstance;
   
   public static LYSearchHistoryCacheUtils getInstance() {
      if (sInstance == null) {
         sInstance = new LYSearchHistoryCacheUtils();
      }
      
      return sInstance;
   }
   
   /**
    * Only the title is copied, and the entry is tagged TYPE_SEARCH_HISTORY.
    */
   @Override
   public SuggestBean transferItem(SearchHistoryBean bean) {
      SuggestBean suggestBean = new SuggestBean();
      String title = bean.getTitle();
      suggestBean.setTitle(title);
      suggestBean.setType(SuggestBean.SuggestType.TYPE_SEARCH_HISTORY);
      return suggestBean;
   }

   @Override
   public boolean isEquals(SuggestBean bean, SearchHistoryBean t) {
      String srcTitle = bean.getTitle();
      String tarTtile = t.getTitle();
      // An entry whose title is null never matches, so updateCache never moves it.
      return srcTitle == null ? false : srcTitle.equals(tarTtile);
   }
 
}
