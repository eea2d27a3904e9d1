/*
 * Lists the recommended URL set and lets each entry be added as an online app. The constructor
 * starts a worker thread that reads all recommended rows. The result is posted to the main thread,
 * replaces the list, and then tells the handler given by setHandler, if one is set by then. Each
 * bind and each click asks the online-app table whether the URL is already there, so the button
 * shows the table's current state.
 */
package com.lorlenix.browser.view.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorlenix.browser.R;
import com.lorlenix.browser.activity.BookMarkChildActivity;
import com.lorlenix.browser.db.DBFacade;
import com.lorlenix.browser.model.data.RecommendUrlSetBean;
import com.lorlenix.browser.utils.AddOnlineAppUtil;
import com.lorlenix.browser.utils.OnlineAppItemManager;
import com.lorlenix.browser.utils.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * The recommended websites (the server's recommended URL set) with an "add" button each that
 * puts the site among the home page's online apps. Loaded off the main thread; posts 301 to the
 * handler when the list has changed.
 */
public class AddOnlineAppRecWebsiteAdapter extends BaseAdapter {

    private final Context mContext;
    private final LayoutInflater mInflater;
    private final List<RecommendUrlSetBean> mData = new ArrayList<RecommendUrlSetBean>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Read when the load result is posted, so a handler set after that gets no message.
     */
    private Handler mUpdateUIHandler;

    public AddOnlineAppRecWebsiteAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        // The worker reaches the database through the application context.
        final Context app = context.getApplicationContext();
        new Thread() {
            @Override
            public void run() {
                final List<RecommendUrlSetBean> list = DBFacade.getInstance(app).getRecommendUrlSetDBHelper().selectAll();
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mData.clear();
                        mData.addAll(list);
                        notifyDataSetChanged();
                        // A missing handler only skips the message; the list still updates.
                        if (mUpdateUIHandler != null) {
                            mUpdateUIHandler.sendEmptyMessage(BookMarkChildActivity.UPDATE_UI_BY_HAS_DATA);
                        }
                    }
                });
            }
        }.start();
    }

    public void setHandler(Handler handler) {
        mUpdateUIHandler = handler;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public RecommendUrlSetBean getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.add_online_app_bookmark_listview_item, parent, false);
            // The indicator is hidden once, when the row is inflated, and recycled rows keep it
            // hidden.
            convertView.findViewById(R.id.indicator).setVisibility(View.GONE);
        }
        final RecommendUrlSetBean bean = getItem(position);
        ((android.widget.ImageView) convertView.findViewById(R.id.image)).setImageResource(R.drawable.website_icon_default);
        ((TextView) convertView.findViewById(R.id.title)).setText(bean.getTitle());
        ((TextView) convertView.findViewById(R.id.url)).setText(bean.getShowUrl());
        final TextView add = (TextView) convertView.findViewById(R.id.add_online_app);
        // Checked again on every bind, so rows show the table's current state.
        boolean added = DBFacade.getInstance(mContext).getOnlineAppDBHelper().isExit(bean.getUrl());
        bindAddButton(add, added);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked again at click time, because the row may have been bound before the site
                // was added elsewhere.
                if (DBFacade.getInstance(mContext).getOnlineAppDBHelper().isExit(bean.getUrl())) {
                    Tools.showShortToast(mContext, R.string.already_add_to_onlineapp);
                    return;
                }
                OnlineAppItemManager manager = OnlineAppItemManager.getInstance(mContext);
                // A non-null result from sendToOnlineApp counts as a successful add.
                boolean ok = manager.sendToOnlineApp(manager.createOnlineAppItem(bean.getTitle(), bean.getUrl())) != null;
                Tools.showShortToast(mContext, ok ? R.string.add_to_onlineapp_success : R.string.navigation_add_failed);
                // The button is updated right away. After a failure it stays in the "add" state.
                bindAddButton(add, ok);
            }
        });
        return convertView;
    }

    /**
     * Two states: added shows the plain "already added" text with a transparent background, and
     * not added shows the pressed-colour "add" button.
     */
    private void bindAddButton(TextView add, boolean added) {
        if (added) {
            AddOnlineAppUtil.setNomalTextColor(mContext, add);
            add.setBackgroundResource(R.color.transparent);
            add.setText(R.string.already_added);
        } else {
            AddOnlineAppUtil.setPressTextColor(mContext, add);
            add.setBackgroundResource(R.drawable.add_onlineapp_btn_bg);
            add.setText(R.string.add);
        }
    }
}
