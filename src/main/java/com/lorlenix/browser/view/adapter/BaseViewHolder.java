package com.lorlenix.browser.view.adapter;

import android.content.Context;
import android.view.View;

import com.lorlenix.browser.model.data.SuggestBean;

/**
 * Holds the views of one list row: found once in initHolder (which also tags the row with the
 * holder), then filled for each item in bindHolder.
 */
public abstract class BaseViewHolder {

    protected Context mContext;
    protected View mView;

    public BaseViewHolder initHolder(Context context, View view) {
        mContext = context;
        mView = view;
        view.setTag(this);
        initViews(view);
        return this;
    }

    protected abstract void initViews(View view);

    public abstract void bindHolder(SuggestBean bean, int position);
}
