package com.news.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The news list. isOnMeasure is true while the list measures itself, when the adapter's getView
 * calls only size rows: adapters then return their rows unbound (no binding, no ad exposure).
 */
public class NewNewsListView extends ListView {

    public boolean isOnMeasure;

    public NewNewsListView(Context context) {
        super(context);
    }

    public NewNewsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewNewsListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        isOnMeasure = true;
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } finally {
            isOnMeasure = false;
        }
    }
}
