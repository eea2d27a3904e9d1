/*
 * Backs the tab switcher list with the given tabs, showing each tab's icon (or a default), its
 * title (or its address when the title is empty) and a close button. The close button calls
 * deleteTab, which hands the removal to the TabController, keeps at least one tab by opening a new
 * home tab, re-reads the current position from the controller and redraws. mCurrentPosition, set
 * from outside or after a close, picks the highlighted row.
 */
package com.lorlenix.browser.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlenix.browser.R;
import com.lorlenix.browser.controller.NightModeHolder;
import com.lorlenix.browser.controller.TabController;
import com.lorlenix.browser.view.Tab;

import java.util.List;

/**
 * Rows of the tab list: icon, title and a close button per tab, the current tab marked. Closing
 * (button or swipe) removes the tab through the TabController.
 */
public class MultiTabAdapter extends BaseAdapter {

    private Context mContext;
    private TabController mTabController;
    private List<Tab> mTabs;
    /**
     * Row drawn in the highlight colour; getView compares it with each row's position.
     */
    private int mCurrentPosition;

    public MultiTabAdapter(Context context, TabController tabController, List<Tab> tabs) {
        mContext = context;
        mTabController = tabController;
        mTabs = tabs;
    }

    public void setCurrentPosition(int position) {
        mCurrentPosition = position;
    }

    @Override
    public int getCount() {
        return mTabs == null ? 0 : mTabs.size();
    }

    @Override
    public Tab getItem(int position) {
        return mTabs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Closes the tab at this position. The last tab is never closed; a new home tab takes its
     * place instead.
     */
    public void deleteTab(int position) {
        // Positions outside the list are ignored, which covers a close listener whose captured
        // position is past the end of a list that has since shrunk.
        if (mTabs == null || position < 0 || position >= mTabs.size()) {
            return;
        }
        Tab tab = mTabs.get(position);
        // Taken before removeTab, while the controller can still report this tab as current.
        boolean wasCurrent = tab == mTabController.getCurrentTab();
        mTabController.removeTab(tab);
        // Reads the adapter's own list after the removal: when nothing is left a new home tab is
        // created, otherwise another tab is made active only if the closed one was active.
        if (mTabs.isEmpty()) {
            mTabController.createNewHomeTab();
        } else if (wasCurrent) {
            mTabController.setLastTabActive();
        }
        mTabController.updateTabNumbers();
        // Re-read from the controller so the highlight follows whichever tab is now active.
        mCurrentPosition = mTabController.getCurrentPosition();
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.multi_window_listview_item, parent, false);
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.multi_window_item_icon);
        TextView title = (TextView) convertView.findViewById(R.id.multi_window_item_title);
        TextView close = (TextView) convertView.findViewById(R.id.multi_window_item_close);
        Tab tab = getItem(position);
        Bitmap bitmap = tab.getIcon();
        if (bitmap != null) {
            icon.setImageBitmap(bitmap);
        } else {
            icon.setImageResource(R.drawable.multi_window_listview_item_icon);
        }
        String text = tab.getTitle();
        if (TextUtils.isEmpty(text)) {
            text = tab.getUrl();
        }
        title.setText(text);
        // Set on every bind because a recycled row would otherwise keep the listener of the
        // position it showed before.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteTab(position);
            }
        });
        boolean night = NightModeHolder.getInstance().isNightModeOn();
        // The current row gets the pressed text colour and the others the normal content colour,
        // each with its night variant.
        int color = position == mCurrentPosition
                ? (night ? R.color.text_press_dark : R.color.text_press)
                : (night ? R.color.secondry_text_color_dark : R.color.content_textcolor);
        title.setTextColor(mContext.getResources().getColor(color));
        close.setTextColor(mContext.getResources().getColor(night ? R.color.secondry_text_color_dark : R.color.content_textcolor));
        return convertView;
    }
}
