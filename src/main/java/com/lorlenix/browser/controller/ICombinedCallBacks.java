package com.lorlenix.browser.controller;

import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageButton;

import com.lorlenix.browser.activity.FavoritesActivity;
import com.lorlenix.browser.activity.Select;
import com.lorlenix.browser.view.adapter.MultiCheckedRecord;

/**
 * What a bookmarks or history page asks of the screen hosting it: its edit mode, the selection
 * state, opening an entry and sending one to the home page's online apps.
 */
public interface ICombinedCallBacks {

    void showActionMode();

    void exitActionMode();

    void updateActionModeWhenCheckItem();

    void onCheckedChange(MultiCheckedRecord.MultiCheckedState checkedType);

    void openUrl(String url);

    Uri sendToOnlineApp(String url, String title, Bitmap icon);

    void openTabInBackground(Select select);

    void initAddOnlineAppBtn(String url, ImageButton btn);

    FavoritesActivity.EnterType EnterFavortiesType();
}
