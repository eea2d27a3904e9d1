/*
 * Keeps ordered lists of SuggestBean entries in step with typed source items. Subclasses supply
 * item conversion through transferItem and identity matching through isEquals. updateCache moves
 * source entries that match incoming items to the front, then converts the remaining items into
 * new entries and places them ahead of those, so the latest items lead the list. filterCache
 * selects entries whose title or shown URL begins with a search key, with or without a leading URL
 * prefix.
 */
package com.lorlenix.browser.utils;

import com.lorlenix.browser.model.data.SuggestBean;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class LYBaseCacheUtil<T> {
   private static final String[] HEAD = {"http://", "www.", "http://www."};

   /**
    * Converts each item in order through transferItem, one entry per item; the list must not be
    * null.
    */
   public List<SuggestBean> transferItemsToSuggest(List<T> list) {
      List<SuggestBean> suggestBeanList = new ArrayList<>();

      for(int i = 0; i < list.size(); ++i) {
         T t = list.get(i);
         SuggestBean suggestBean = transferItem(t);
         suggestBeanList.add(suggestBean);
      }

      return suggestBeanList;
   }

   /**
    * Collects the srcList entries that isEquals pairs with some item, ordered by the item list
    * first. An entry that matches two items appears twice, and a null list on either side gives an
    * empty result.
    */
   public List<SuggestBean> getExistSuggestBean(List<SuggestBean> srcList, List<T> list) {
      List<SuggestBean> existResult = new ArrayList<SuggestBean>();
      if (srcList != null && list != null) {
         for (int i = 0; i < list.size(); i++) {
            T t = list.get(i);
            for (int j = 0; j < srcList.size(); j++) {
               SuggestBean bean = srcList.get(j);
               if (isEquals(bean, t)) {
                  existResult.add(bean);
               }
            }
         }
      }

      return existResult;
   }

   /**
    * Removes from newList, in place, every item that an entry in existList matches, then converts
    * what remains. removeAll relies on the item type's equals, and the caller's list is changed.
    */
   private List<SuggestBean> getAdditionalSuggestBean(List<SuggestBean> existList, List<T> newList) {
      List<T> tempExistList = new ArrayList<>();

      for(int i = 0; i < existList.size(); ++i) {
         SuggestBean bean = existList.get(i);

         for(int j = 0; j < newList.size(); ++j) {
            T t = newList.get(j);
            if (isEquals(bean, t)) {
               tempExistList.add(t);
            }
         }
      }

      newList.removeAll(tempExistList);
      return transferItemsToSuggest(newList);
   }

   public List<SuggestBean> filterCache(List<SuggestBean> srcList, String key) {
      List<SuggestBean> tempList = new ArrayList<>();
      if (srcList != null) {
         for(int i = 0; i < srcList.size(); ++i) {
            SuggestBean item = srcList.get(i);
            String title = item.getTitle();
            String url = item.getShowUrl();
            // Either field may be null; a null field simply does not match.
            if (matching(title, key) || matching(url, key)) {
               tempList.add(item);
            }
         }
      }

      return tempList;
   }

   private boolean matching(String source, String key) {
      boolean result;
      if (source == null) {
         result = false;
      } else {
         // the key is user input and must be matched literally
         String quotedKey = Pattern.quote(String.valueOf(key));
         StringBuilder regEx = new StringBuilder();

         for(int i = 0; i < HEAD.length; ++i) {
            regEx.append(HEAD[i]);
            regEx.append(quotedKey);
            regEx.append("|");
         }

         regEx.append(quotedKey);
         Pattern pat = Pattern.compile(regEx.toString());
         Matcher mat = pat.matcher(source);
         result = mat.lookingAt();
      }

      return result;
   }

   /**
    * Example: srcList [A, B, C] and items [b, d], where b matches B, give existList [B] and then
    * [B, A, C]; d is then converted and the list ends as [D, B, A, C].
    */
   public void updateCache(List<SuggestBean> srcList, List<T> newList) {
      List<SuggestBean> existList = getExistSuggestBean(srcList, newList);
      srcList.removeAll(existList);
      srcList.addAll(0, existList);
      List<SuggestBean> additionalList = getAdditionalSuggestBean(existList, newList);
      srcList.addAll(0, additionalList);
   }

   /**
    * Prepends newList as given, without checking for duplicates.
    */
   public void addCache(List<SuggestBean> srcList, List<SuggestBean> newList) {
      srcList.addAll(0, newList);
   }

   public abstract boolean isEquals(SuggestBean bean, T item);

   public abstract SuggestBean transferItem(T item);
}
