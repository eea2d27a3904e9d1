package com.lorlenix.browser.view;

import java.util.ArrayList;
import java.util.List;

/**
 * The tabs that were open when the browser last stopped abnormally, as the crash-recovery panel
 * offers them: their urls and titles, in tab order.
 */
public class CrashRecoveryTabInfo {

    private final List<String> mUrls = new ArrayList<String>();
    private final List<String> mTitles = new ArrayList<String>();

    public void addTab(String url, String title) {
        mUrls.add(url);
        mTitles.add(title);
    }

    public List<String> getUrls() {
        return mUrls;
    }

    public List<String> getTitles() {
        return mTitles;
    }

    public int getCount() {
        return mUrls.size();
    }
}
