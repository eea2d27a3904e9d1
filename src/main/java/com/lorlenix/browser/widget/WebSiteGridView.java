package com.lorlenix.browser.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * A grid of site shortcuts that shows all its rows (the home page scrolls, not the grid). It
 * records touches for the long-press menu its cells open.
 */
public class WebSiteGridView extends GridView {

    private PopupMenuHepler mPopupMenuHepler;

    public WebSiteGridView(Context context) {
        super(context);
        init();
    }

    public WebSiteGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WebSiteGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mPopupMenuHepler = new PopupMenuHepler(this);
    }

    public PopupMenuHepler getPopupMenuHepler() {
        return mPopupMenuHepler;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mPopupMenuHepler.onTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
