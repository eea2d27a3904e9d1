/*
 * List adapter that turns NewsItems into rows through the NewsViewManager singleton.
 * getItemViewType maps each item's ntype to a view type, so recycled rows come back with a holder
 * built for that layout, and getView reuses the holder stored in the row's tag. Rows are bound,
 * and ad impressions reported, only when the list is not measuring and the refresh layout set by
 * setRefreshLayout is idle. changeTheme re-runs getView for visible rows through
 * notifyDataSetChanged.
 */
package com.news.sdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.lorlenix.browser.controller.INightModeView;
import com.lorlenix.browser.controller.NightModeHolder;
import com.news.sdk.R;
import com.news.sdk.bean.NewsItem;
import com.news.sdk.net.bean.adbean.AdItem;
import com.news.sdk.utils.AdUtil;
import com.news.sdk.view.NewNewsListView;

import java.util.List;

public class NewsListAdapter extends BaseAdapter implements INightModeView {
	private List<NewsItem> mNewsList;
	private Context mContext;
	
	
	/**
	 * Must be set before rows can be bound; while it is null, getView returns rows without binding
	 * them.
	 */
	private BGARefreshLayout mRefreshLayout;
	/** adShowTrackingRequest里需要的数据*/
	private List<String> mTtrackings;
	
	
	public NewsListAdapter(Context context,List<NewsItem> nwesList, List<String> ttrackings){
		mContext = context;
		mNewsList = nwesList;
		mTtrackings = ttrackings;
	}
	
    @Override
    public int getCount() {
        return (mNewsList == null) ? 0 : mNewsList.size();
    }

    @Override
    public NewsItem getItem(int position) {
    	return (mNewsList == null || mNewsList.size() == 0) ? null : mNewsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public int getItemViewType(int position) {

		// Every value returned must stay below getViewTypeCount; ntypes outside the switch and
		// positions past the list end get the base class's type.
		int type = 0;
		
		if(position>=mNewsList.size()){
			return super.getItemViewType(position);
		}
		
		int style = mNewsList.get(position).getNtype();
		
		//setting类型编码
		switch (style) {
		case NewsItem.NEWS_TYPE_NO_PIC_POSITION://纯文本
			type = 0;
			break;
			
		case NewsItem.NEWS_TYPE_PIC_ONE_BIG_POSITION://大图
			type = 1;
			break;
			
		case NewsItem.NEWS_TYPE_PIC_ONE_SMALL_POSITION://小图
			type = 2;
			break;
			
		case NewsItem.NEWS_TYPE_PIC_TWO_POSITION://两图
			type = 3;
			break;
			
		case NewsItem.NEWS_TYPE_PIC_THREE_POSITION://三图
			type = 4;
			break;
			
		case NewsItem.NEWS_TYPE_AD_BIG_PIC_POSITION://广告样式1
			type = 5;
			break;
			
		case NewsItem.NEWS_TYPE_AD_SMALL_PIC_POSITION://广告样式2
			type = 6;
			break;

		default:
			return super.getItemViewType(position);
		}

		return  type;

	}
    
    @Override
	public int getViewTypeCount() {
 		// Eight types leave room above the seven used by getItemViewType (0 to 6).
 		return 8;
 	}

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseViewHolder holder;
		NewsItem bean = mNewsList.get(position);
		int ntype = bean.getNtype();
		
		if (convertView == null) {
				
			// A new row: the manager inflates the layout for the ntype and builds a
			// NewsViewHolder, which it also stores in the tag.
			convertView = NewsViewManager.getInstance(mContext).createView(bean);
			holder = NewsViewManager.getInstance(mContext).createHolder(bean,convertView);
            convertView.setTag(holder);
            holder.changeTheme();
			
		}else {
			
			// A recycled row already carries its holder in the tag.
			holder = NewsViewManager.getInstance(mContext).getHolderTag(bean, convertView);
            holder.changeTheme();
			
				}
			
		if(isNightModOn()){
			convertView.setBackgroundResource(R.drawable.press_selector_night);
		}else{
			convertView.setBackgroundResource(R.drawable.press_selector);
		}
		
		// The parent must be a NewNewsListView. Binding is skipped while it measures or while a
		// refresh is under way, so the row keeps its earlier content.
		if (!((NewNewsListView) parent).isOnMeasure && mRefreshLayout !=null && 
				mRefreshLayout.getCurrentRefreshStatus() ==  BGARefreshLayout.RefreshStatus.IDLE) {
			holder.bindHolder(bean,ntype);
			holder.changeTheme();
			
			if ((ntype == NewsItem.NEWS_TYPE_AD_BIG_PIC_POSITION||
					ntype == NewsItem.NEWS_TYPE_AD_SMALL_PIC_POSITION)&&
					bean instanceof AdItem) {
				// Reports an ad show with the tracking list each time an ad row is bound.
				AdUtil.getInstance().adShowTrackingRequest((AdItem)bean,mTtrackings,1);
			}
		}
		return convertView;
	}
    
    
    
    public void setRefreshLayout(BGARefreshLayout refreshlayout){
    	this.mRefreshLayout = refreshlayout;
    }
    
    public void addNewsItem(NewsItem item) {
    	// Appends; callers must call notifyDataSetChanged themselves.
    	mNewsList.add(item);
    }
    
    public void addNewsItem(List<NewsItem> list) {
    	// Inserts the list at the head, in its own order; this does not notify either.
    	mNewsList.addAll(0, list);
    }
    
    @Override
	public void changeTheme() {
		notifyDataSetChanged();		
	}
	
	private boolean isNightModOn() {
		return NightModeHolder.getInstance().isNightModeOn();
	}
}
