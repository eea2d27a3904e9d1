/*
 * The shared contract for a page that supplies its own view and supports multiselect: checkbox
 * visibility, selection counts and items, select-all, delete and empty-state handling. The
 * constructor prepares a LayoutInflater from the given context for subclasses to inflate their
 * layouts. The hosting screen hands in a handler through setHandler, and subclasses reach it as
 * mUpdateFavoritesUIHandler.
 */
package com.lorlenix.browser.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import java.util.List;

public abstract class BasePage {

    protected LayoutInflater mInflater;

    protected String mTitle;

    protected Handler mUpdateFavoritesUIHandler;

    public BasePage(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public abstract View getView();

    public abstract void setEmptyViewIfNoItem();

    public abstract void refreshData();

    public abstract void refreshText(Configuration newconfig);

    public abstract void setCheckBoxVisibility(boolean isCheckBoxVisibility);

    public abstract void intoMultiselectMode();

    public abstract int getSelectedCount();

    public abstract List<Select> getSelectedItems();

    public abstract BaseActionMode createActionMode();

    public abstract void deleteItems(boolean selectFolder);

    public abstract void setSelectAll(boolean isSelectAll);

    public abstract boolean isSelection();

    public abstract boolean hasItem();

    /**
     * Defaults to doing nothing, so pages without editing or bulk emptying need not override
     * these.
     */
    public void edit(Select select) {
    };

    public void emptyItems() {
    };

    public void setHandler(Handler handler) {
        mUpdateFavoritesUIHandler = handler;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

}
