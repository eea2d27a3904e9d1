package com.lorlenix.browser.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlenix.browser.R;
import com.lorlenix.browser.controller.Controller;
import com.lorlenix.browser.controller.NightModeHolder;
import com.lorlenix.browser.controller.TabController;

import java.util.List;

/**
 * Panel offering, after an abnormal exit, to reopen the tabs that were open. It lives in the
 * phone UI under crash_recovery_layout and stays hidden until show is called.
 */
public class CrashRecoveryLayout {

    private View mView;
    private TextView mMessage;
    private TextView mRestore;
    private TextView mCancel;
    private CrashRecoveryTabInfo mTabInfo;

    public CrashRecoveryLayout(View root) {
        mView = root;
        // An empty container gets the panel's own content.
        if (root instanceof ViewGroup && ((ViewGroup) root).getChildCount() == 0) {
            LayoutInflater.from(root.getContext()).inflate(R.layout.crash_recovery, (ViewGroup) root, true);
        }
        mMessage = (TextView) root.findViewById(R.id.crash_recovery_message);
        mRestore = (TextView) root.findViewById(R.id.crash_recovery_restore);
        mCancel = (TextView) root.findViewById(R.id.crash_recovery_cancel);
        mRestore.setOnClickListener(mClickListener);
        mCancel.setOnClickListener(mClickListener);
        // Taps on the panel's background must not reach the page below.
        mView.setClickable(true);
        mView.setVisibility(View.GONE);
        changeTheme();
    }

    public void show(CrashRecoveryTabInfo tabInfo) {
        mTabInfo = tabInfo;
        int count = tabInfo == null ? 0 : tabInfo.getCount();
        mMessage.setText(mView.getContext().getResources().getString(R.string.crash_recovery_message, count));
        mView.setVisibility(View.VISIBLE);
    }

    public void dissmis() {
        mView.setVisibility(View.GONE);
        mTabInfo = null;
    }

    public View getView() {
        return mView;
    }

    /**
     * Reopens each recorded url in a tab of its own, as far as the tab limit allows, and shows
     * the last one opened.
     */
    private void restoreTabs() {
        CrashRecoveryTabInfo info = mTabInfo;
        dissmis();
        if (info == null) {
            return;
        }
        Controller controller = Controller.getInstance();
        TabController tabController = TabController.getInstance(controller);
        Tab last = null;
        List<String> urls = info.getUrls();
        for (String url : urls) {
            if (!controller.canAddTab()) {
                tabController.showMaxTabMessage();
                break;
            }
            last = tabController.createWebTab(url);
        }
        if (last != null) {
            tabController.setActiveTab(last);
            tabController.updateTabNumbers();
        }
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.crash_recovery_restore) {
                restoreTabs();
            } else {
                dissmis();
            }
        }
    };

    public void changeTheme() {
        boolean night = NightModeHolder.getInstance().isNightModeOn();
        int bg = night ? R.color.navigation_page_bg_dark : R.color.white;
        int text = night ? R.color.secondry_text_color_dark : R.color.content_textcolor;
        mView.setBackgroundResource(bg);
        int color = mView.getContext().getResources().getColor(text);
        mMessage.setTextColor(color);
        mRestore.setTextColor(color);
        mCancel.setTextColor(color);
    }
}
