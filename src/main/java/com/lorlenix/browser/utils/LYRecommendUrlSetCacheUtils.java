/*
 * Adapts recommended-site records into suggestion entries for LYBaseCacheUtil, through a lazily
 * created singleton. Two records count as the same site when their shown URLs are equal.
 */
package com.lorlenix.browser.utils;

import com.lorlenix.browser.model.data.RecommendUrlSetBean;
import com.lorlenix.browser.model.data.SuggestBean;

public class LYRecommendUrlSetCacheUtils extends LYBaseCacheUtil<RecommendUrlSetBean>{

   private static LYRecommendUrlSetCacheUtils sInstance;
   
   public static LYRecommendUrlSetCacheUtils getInstance() {
      if (sInstance == null) {
         sInstance = new LYRecommendUrlSetCacheUtils();
      }
      
      return sInstance;
   }
   
   /**
    * Copies the title, real URL and shown URL, and tags the entry TYPE_RECOMMEND_URL.
    */
   @Override
   public SuggestBean transferItem(RecommendUrlSetBean bean) {
      SuggestBean suggestBean = new SuggestBean();
      String title = bean.getTitle();
      String realUrl = bean.getUrl();
      String showUrl = bean.getShowUrl();
      suggestBean.setTitle(title);
      suggestBean.setRealUrl(realUrl);
      suggestBean.setShowUrl(showUrl);
      suggestBean.setType(SuggestBean.SuggestType.TYPE_RECOMMEND_URL);
      return suggestBean;
   }
   
   @Override
   public boolean isEquals(SuggestBean bean, RecommendUrlSetBean t) {
      String srcUrl = bean.getShowUrl();
      String tarUrl = t.getShowUrl();
      // An entry with a null shown URL never matches, so updateCache never moves it.
      return srcUrl == null ? false : srcUrl.equals(tarUrl);
   }

}
