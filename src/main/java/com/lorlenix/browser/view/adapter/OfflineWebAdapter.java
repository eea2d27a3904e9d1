package com.lorlenix.browser.view.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlenix.browser.R;
import com.lorlenix.browser.activity.OfflineWebActivity;
import com.lorlenix.browser.db.DBFacade;
import com.lorlenix.browser.model.OfflineItem;
import com.lorlenix.browser.model.data.OffLineBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved pages of OfflineWebActivity, newest first: title, address and save date, with a check
 * box in edit mode. The rows are read from OfflineDBProxy off the main thread; once they are in,
 * REFESH_UI goes to the handler (and UPDATE_ACTION_MODE first when a reload finds edit mode on, as
 * the old selection no longer applies).
 */
public class OfflineWebAdapter extends BaseAdapter {

    public List<OfflineItem> mData = new ArrayList<OfflineItem>();

    public boolean mEditeTag = false;

    private final Context mContext;
    private final Handler mHandler;
    private final LayoutInflater mInflater;

    public OfflineWebAdapter(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
        mInflater = LayoutInflater.from(context);
        loadData();
    }

    /**
     * Reads the rows again on a worker thread and swaps them in on the handler's thread. The read and
     * the post share one lock, so the lists reach the handler in the order they were read.
     */
    public void loadData() {
        final Context appContext = mContext.getApplicationContext();
        new Thread() {
            @Override
            public void run() {
                synchronized (OfflineWebAdapter.this) {
                    List<OffLineBean> beans = DBFacade.getInstance(appContext).getOfflineDBProxyHelper().selectAll();
                    final List<OfflineItem> items = new ArrayList<OfflineItem>();
                    for (int i = 0; i < beans.size(); i++) {
                        OfflineItem item = new OfflineItem();
                        item.mOffLineBean = beans.get(i);
                        item.postion = i;
                        items.add(item);
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mEditeTag) {
                                mHandler.sendEmptyMessage(OfflineWebActivity.UPDATE_ACTION_MODE);
                            }
                            mData.clear();
                            mData.addAll(items);
                            mHandler.sendEmptyMessage(OfflineWebActivity.REFESH_UI);
                        }
                    });
                }
            }
        }.start();
    }

    public void setmEditeTag(boolean editeTag) {
        mEditeTag = editeTag;
    }

    public boolean ismEditeTag() {
        return mEditeTag;
    }

    public int getSelectCout() {
        int count = 0;
        for (OfflineItem item : mData) {
            if (item.checkTag) {
                count++;
            }
        }
        return count;
    }

    public boolean isSelectAll() {
        return !mData.isEmpty() && getSelectCout() == mData.size();
    }

    /** The checked items, in list order. */
    public List<OfflineItem> getSelectedItems() {
        List<OfflineItem> selected = new ArrayList<OfflineItem>();
        for (OfflineItem item : mData) {
            if (item.checkTag) {
                selected.add(item);
            }
        }
        return selected;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public OfflineItem getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.offline_web_list_item, parent, false);
        }
        OfflineItem item = mData.get(position);
        OffLineBean bean = item.mOffLineBean;
        ImageView icon = (ImageView) convertView.findViewById(R.id.offline_item_icon);
        if (bean.getmIcon() != null) {
            icon.setImageBitmap(bean.getmIcon());
        } else {
            icon.setImageResource(R.drawable.favorite_icon_default);
        }
        ((TextView) convertView.findViewById(R.id.offline_item_title)).setText(bean.getmTitle());
        String info = bean.getmUrl();
        if (bean.getmSaveTime() > 0) {
            info = DateFormat.getDateFormat(mContext).format(bean.getmSaveTime()) + "  " + info;
        }
        ((TextView) convertView.findViewById(R.id.offline_item_info)).setText(info);
        CheckBox check = (CheckBox) convertView.findViewById(R.id.offline_item_check);
        check.setVisibility(mEditeTag ? View.VISIBLE : View.GONE);
        check.setChecked(item.checkTag);
        return convertView;
    }
}
