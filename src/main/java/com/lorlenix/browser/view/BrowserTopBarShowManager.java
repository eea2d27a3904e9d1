package com.lorlenix.browser.view;

import android.content.Context;

/**
 * Ties a web view to the top bar's show/hide handling while its page scrolls: the web view it
 * serves is set with setTarget.
 */
public class BrowserTopBarShowManager {

    private Context mContext;
    private LYWebView mTarget;

    public BrowserTopBarShowManager(Context context) {
        mContext = context;
    }

    public void setTarget(LYWebView target) {
        mTarget = target;
    }

    public LYWebView getTarget() {
        return mTarget;
    }
}
