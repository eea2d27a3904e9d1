package com.lorlenix.browser.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Base of the add-to-home pages: BasePage's view and empty-state contract without multiselect.
 */
public abstract class AddOnlineAppBasePage {

    protected LayoutInflater mInflater;

    public AddOnlineAppBasePage(Context context) {
        // Subclasses inflate from their constructors, so the inflater is set first.
        mInflater = LayoutInflater.from(context);
    }

    public abstract View getView();

    public abstract void setEmptyViewIfNoItem();

    public abstract void refreshData();

    public abstract void refreshText(Configuration newconfig);
}
