/*
 * Backs an expandable list for choosing bookmarks to add as online apps. Each top-level bookmark
 * is a group, and groups with isFolder() == 1 expand to the bookmarks in that folder. The
 * constructor starts a background task that reads groups and per-group child lists from the
 * bookmark database. When the task finishes, the adapter refreshes and sends UPDATE_UI_BY_HAS_DATA
 * to the handler given to setHandler. Both row binders use the holder pattern and query the
 * online-app database on every bind to choose between the "add" and "already added" button states.
 * A click on the button performs the add and restyles the button in place.
 */
package com.lorlenix.browser.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlenix.browser.R;
import com.lorlenix.browser.activity.BookMarkChildActivity;
import com.lorlenix.browser.controller.NightModeHolder;
import com.lorlenix.browser.db.BookmarkDBProxy;
import com.lorlenix.browser.db.DBFacade;
import com.lorlenix.browser.model.data.BookMarkBean;
import com.lorlenix.browser.model.data.OnlineAppItem;
import com.lorlenix.browser.utils.AddOnlineAppUtil;
import com.lorlenix.browser.utils.LYStatistics;
import com.lorlenix.browser.utils.OnlineAppItemManager;

import java.util.ArrayList;
import java.util.List;

public class AddOnlineAppBookmarkAdapter extends BaseExpandableListAdapter {

    private LayoutInflater mInflater;
    private Context mContext;

    /**
     * Stays null until the background task publishes it, and getGroupCount reports 0 until then.
     */
    private volatile List<BookMarkBean> mGroupData;
    /**
     * Holds one list per group, at the same index as in mGroupData. Non-folder groups get an empty
     * list.
     */
    private List<List<BookMarkBean>> mChildData = new ArrayList<List<BookMarkBean>>();

    /**
     * While this is null, update messages are dropped.
     */
    private Handler mUpdateUIHandler;

    public AddOnlineAppBookmarkAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        // The task's onPostExecute runs on the main thread. If construction and setHandler happen
        // in the same main-thread call, the handler is therefore always set in time to receive the
        // update message.
        new LoadBookmarkDataTask().execute();
    }

    /**
     * 设置Handler
     * 
     * @param handler
     */
    public void setHandler(Handler handler) {
        mUpdateUIHandler = handler;
    }

    @Override
    public int getGroupCount() {
        return mGroupData == null ? 0 : mGroupData.size();
    }

    /**
     * Valid for any groupPosition below getGroupCount, because every child list is added before
     * the groups are published.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        if (mChildData == null
                || (mChildData != null && mChildData.get(groupPosition) == null)) {
            return 0;
        } else {
            return mChildData.get(groupPosition).size();
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroupData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mChildData.get(groupPosition).get(childPosition);
    }

    /**
     * Ids are plain positions, and hasStableIds returns false to match.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The theme background is applied only at inflation, so a recycled row keeps the theme it
        // was created with.
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.add_online_app_bookmark_listview_item, null);
            // 切换主题背景
            changeBgTheme(convertView);
            holder = new ViewHolder();
            holder.mIndicator = (ImageView) convertView
                    .findViewById(R.id.indicator);
            holder.mImage = (ImageView) convertView.findViewById(R.id.image);
            holder.mTitle = (TextView) convertView.findViewById(R.id.title);
            holder.mUrl = (TextView) convertView.findViewById(R.id.url);
            holder.mAddOnlineApp = (TextView) convertView
                    .findViewById(R.id.add_online_app);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BookMarkBean item = mGroupData.get(groupPosition);
        // Rebinding on every call points the holder's click listener at the bookmark this row
        // currently shows.
        holder.setBookmarkBean(item, mContext);
        holder.mTitle.setText(item.getTitle());
        holder.mUrl.setText(item.getUrl());
        // 1 表示文件夹
        if (item.isFolder() == 1) {
            if (isExpanded) {
                // 设置indicator的背景
                holder.mIndicator
                        .setBackgroundResource(R.drawable.expander_open_light);
            } else {
                // 设置indicator的背景
                holder.mIndicator
                        .setBackgroundResource(R.drawable.expander_close_light);
            }
            holder.mIndicator.setVisibility(View.VISIBLE);
            holder.mImage.setVisibility(View.GONE);
            holder.mUrl.setVisibility(View.GONE);
            holder.mAddOnlineApp.setVisibility(View.GONE);
        } else {
            if (item.getIcon() != null) {
                holder.mImage.setImageBitmap(item.getIcon());
            } else {
                holder.mImage.setImageDrawable(mContext.getResources()
                        .getDrawable(R.drawable.favorite_icon_default));
            }
            holder.mIndicator.setVisibility(View.GONE);
            holder.mImage.setVisibility(View.VISIBLE);
            holder.mUrl.setVisibility(View.VISIBLE);
            holder.mAddOnlineApp.setVisibility(View.VISIBLE);
            // 判断是否已添加
            boolean isAlreadyEx = DBFacade.getInstance(mContext)
                    .getOnlineAppDBHelper().isExit(item.getUrl());
            // 如有添加
            if (isAlreadyEx) {
                // 设置常态文字颜色
                AddOnlineAppUtil.setNomalTextColor(mContext,
                        holder.mAddOnlineApp);
                holder.mAddOnlineApp
                        .setBackgroundResource(R.color.transparent);
                holder.mAddOnlineApp
                        .setText(R.string.already_added);
            } else {
                // 设置按压文字颜色
                AddOnlineAppUtil.setPressTextColor(mContext,
                        holder.mAddOnlineApp);
                // A dark button background is used when night mode is on.
                int bgResId =R.drawable.add_onlineapp_btn_bg;
                if (isNightModeOn()) {
                    bgResId = R.drawable.add_onlineapp_btn_bg_dark;
                }
                holder.mAddOnlineApp.setBackgroundResource(bgResId);
                holder.mAddOnlineApp.setText(R.string.add);
            }
        }
        return convertView;
    }

	/**
	 * Sets a white row background, or a dark one when night mode is on.
	 */
	private void changeBgTheme(View convertView) {
		int resId = R.color.white;
		if (isNightModeOn()) {
			resId = R.color.nomal_page_btn_nomal_dark;
		}
		convertView.setBackgroundResource(resId);
	}

    private boolean isNightModeOn() {
        return NightModeHolder.getInstance().isNightModeOn();
    }

    /**
     * Child rows are never treated as folders: the indicator is always hidden and the add button
     * is always shown.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.add_online_app_bookmark_listview_item, null);
            // 切换主题背景
            changeBgTheme(convertView);
            holder = new ViewHolder();
            holder.mIndicator = (ImageView) convertView
                    .findViewById(R.id.indicator);
            holder.mImage = (ImageView) convertView.findViewById(R.id.image);
            holder.mTitle = (TextView) convertView.findViewById(R.id.title);
            holder.mUrl = (TextView) convertView.findViewById(R.id.url);
            holder.mAddOnlineApp = (TextView) convertView
                    .findViewById(R.id.add_online_app);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BookMarkBean item = mChildData.get(groupPosition).get(childPosition);
        holder.setBookmarkBean(item, mContext);
        holder.mTitle.setText(item.getTitle());
        holder.mUrl.setText(item.getUrl());
        holder.mIndicator.setVisibility(View.GONE);
        if (item.getIcon() != null) {
            holder.mImage.setImageBitmap(item.getIcon());
        } else {
            holder.mImage.setImageDrawable(mContext.getResources()
                    .getDrawable(R.drawable.favorite_icon_default));
        }
        // 设置标题的图标主题
        setImageTheme(holder);
        // 判断是否已添加
        boolean isAlreadyEx = DBFacade.getInstance(mContext)
                .getOnlineAppDBHelper().isExit(item.getUrl());
        // 如有添加
        if (isAlreadyEx) {
            // 设置常态文字颜色
            AddOnlineAppUtil
                    .setNomalTextColor(mContext, holder.mAddOnlineApp);
            holder.mAddOnlineApp.setBackgroundResource(R.color.transparent);
            holder.mAddOnlineApp
                    .setText(R.string.already_added);
        } else {
            // 设置按压文字颜色
            AddOnlineAppUtil.setPressTextColor(mContext, holder.mAddOnlineApp);
            int bgResId = R.drawable.add_onlineapp_btn_bg;
            if (isNightModeOn()) {
                bgResId = R.drawable.add_onlineapp_btn_bg_dark;
            }
            holder.mAddOnlineApp.setBackgroundResource(bgResId);
            holder.mAddOnlineApp.setText(R.string.add);
        }
        return convertView;
    }

    /**
     * Dims the icon to 0.5 alpha in night mode and resets it to 1.0 otherwise. This runs on every
     * bind, so recycled rows follow the current mode.
     */
    private void setImageTheme(ViewHolder holder) {
        float alpha = 1.0f;
        if (isNightModeOn()) {
            alpha = 0.5f;
        }
        holder.mImage.setAlpha(alpha);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * 发送message
     * 
     * @param msg
     */
    private void sendMessageUpdateUI(int msg) {
        if (mUpdateUIHandler != null) {
            mUpdateUIHandler.sendEmptyMessage(msg);
        }
    }

    class LoadBookmarkDataTask extends
            AsyncTask<Void, Void, List<List<BookMarkBean>>> {

        /**
         * Runs on a worker thread and fills mChildData in place.
         */
        @Override
        protected List<List<BookMarkBean>> doInBackground(Void... arg0) {
            BookmarkDBProxy proxy = DBFacade.getInstance(mContext)
                    .getBookmarkDBHelper();
            // mChildData is appended in the same order as the groups, one entry per group, which
            // keeps getChild indices valid. The groups are published only once all child lists are
            // in, so a layout pass meanwhile sees no groups rather than groups without children.
            List<BookMarkBean> groupData = proxy.selectAll();
            for (BookMarkBean item : groupData) {
                // 1 表示文件夹
                if (item.isFolder() == 1) {
                    List<BookMarkBean> childItems = proxy
                            .selectBookMarkByFolderId(item.getId());
                    mChildData.add(childItems);
                } else {
                    mChildData.add(new ArrayList<BookMarkBean>());
                }
            }
            mGroupData = groupData;
            // The returned list is mChildData itself; onPostExecute only refreshes the views and
            // sends the message.
            return mChildData;
        }

        @Override
        protected void onPostExecute(List<List<BookMarkBean>> result) {
            super.onPostExecute(result);
            // notifyDataSetChanged runs before the message is sent, so the list already has its
            // data when the handler is notified.
            notifyDataSetChanged();
            // 通知界面刷新书签列表
            sendMessageUpdateUI(BookMarkChildActivity.UPDATE_UI_BY_HAS_DATA);
        }
    }

    /**
     * Caches one row's views and the bookmark currently bound to it. Its single click listener
     * reads mBookmarkBean and mContext at click time.
     */
    protected static class ViewHolder {

        private ImageView mIndicator;
        private ImageView mImage;
        private TextView mTitle;
        private TextView mUrl;
        private TextView mAddOnlineApp;
        private BookMarkBean mBookmarkBean;
        private Context mContext;

        private View.OnClickListener mClickListener = new View.OnClickListener() {
            // The database is checked again at click time, because the label may be out of date.
            // An item that is already added only shows a toast. Otherwise the item is created and
            // sent, the button is switched to the added style immediately without a list refresh,
            // and a statistics event is logged.
            @Override
            public void onClick(View arg0) {
                // 判断是否已添加
                boolean isAlreadyEx = DBFacade.getInstance(mContext)
                        .getOnlineAppDBHelper()
                        .isExit(mBookmarkBean.getUrl());
                if (isAlreadyEx) {
                    Toast.makeText(mContext,
                            R.string.already_add_to_onlineapp,
                            Toast.LENGTH_SHORT).show();
                } else {
                    OnlineAppItemManager itemManager = OnlineAppItemManager
                            .getInstance(mContext);
                    OnlineAppItem item = itemManager
                            .createOnlineAppItem(
                                    mBookmarkBean.getTitle(),
                                    mBookmarkBean.getUrl());
                    // When the created item has no final URL, the bookmark's URL is used instead.
                    if (TextUtils.isEmpty(item.getFinalUrl())) {
                        item.setFinalUrl(mBookmarkBean.getUrl());
                    }
                    itemManager.sendToOnlineApp(item);
                    // 设置常态文字颜色
                    AddOnlineAppUtil.setNomalTextColor(mContext,
                            mAddOnlineApp);
                    mAddOnlineApp
                            .setBackgroundResource(R.color.transparent);
                    mAddOnlineApp
                            .setText(R.string.already_added);
                    Toast.makeText(mContext,
                            R.string.add_to_onlineapp_success,
                            Toast.LENGTH_SHORT).show();
                    LYStatistics.onEvent(mContext, "onlineapp_bookmark");
                }
            }
        };

        /**
         * Must be called after mAddOnlineApp is assigned, since it attaches the listener to that
         * view; both row binders call it after looking up the views.
         */
        public void setBookmarkBean(BookMarkBean bean, Context context) {
            mBookmarkBean = bean;
            mContext = context;
            mAddOnlineApp.setOnClickListener(mClickListener);
        }
    }
}
