package com.lorlenix.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The frame that holds the tab container under the top bar. The phone UI and the title helper
 * move it by its top margin as the top bar shows and hides.
 */
public class BrowserCenterView extends FrameLayout {

    public BrowserCenterView(Context context) {
        super(context);
    }

    public BrowserCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BrowserCenterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
