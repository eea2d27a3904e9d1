package com.lorlenix.browser.activity;

/**
 * Told by FavoritesDBObServer when bookmarks or history change.
 */
public interface IFavoritesDBCallBack {
    void notifyFavoritesDBChange();
}
