package com.lorlenix.browser.extended.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import com.lorlenix.browser.R;
import com.lorlenix.browser.controller.Controller;
import com.lorlenix.browser.view.Tab;

/**
 * Sharing through the system's share sheet: the current page (title and address; the browser
 * itself from the home page) or an image's address.
 */
public class ShareManager {

    /**
     * What one share sends: a subject and a text.
     */
    public static class ShareInfo {
        private final String mSubject;
        private final String mText;

        public ShareInfo(String subject, String text) {
            mSubject = subject;
            mText = text;
        }

        public String getSubject() {
            return mSubject;
        }

        public String getText() {
            return mText;
        }
    }

    private static ShareManager sInstance;
    private Activity mActivity;

    private ShareManager(Activity activity) {
        mActivity = activity;
    }

    /**
     * One manager, bound to the latest activity given.
     */
    public static synchronized ShareManager getInstance(Activity activity) {
        if (sInstance == null) {
            sInstance = new ShareManager(activity);
        } else if (activity != null) {
            sInstance.mActivity = activity;
        }
        return sInstance;
    }

    /**
     * The current page, or the browser itself on the home page.
     */
    public ShareInfo createShareInfo() {
        Controller controller = Controller.getInstance();
        Tab tab = controller.getCurrentTab();
        if (tab == null || controller.isNavigationTab() || TextUtils.isEmpty(tab.getUrl())) {
            String appName = mActivity.getString(R.string.app_name);
            return new ShareInfo(appName, mActivity.getString(R.string.share_app_text, appName));
        }
        String title = tab.getTitle();
        String url = tab.getUrl();
        String text = TextUtils.isEmpty(title) || title.equals(url) ? url : title + " " + url;
        return new ShareInfo(TextUtils.isEmpty(title) ? url : title, text);
    }

    public ShareInfo createImageShareInfo(String url) {
        return new ShareInfo(mActivity.getString(R.string.popup_share_image), url);
    }

    public void showShareDialog(ShareInfo info) {
        if (info == null || mActivity == null) {
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, info.getSubject());
        send.putExtra(Intent.EXTRA_TEXT, info.getText());
        Intent chooser = Intent.createChooser(send, mActivity.getString(R.string.share_title));
        try {
            mActivity.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            // No app can share text: nothing to do.
        }
    }
}
