/*
 * Builds the row views and holders that NewsListAdapter uses. A lazily made singleton keeps the
 * first caller's context and inflater. createView inflates the layout for an item's ntype,
 * createHolder wraps that view in a NewsViewHolder and stores it in the view's tag, and
 * getHolderTag reads it back for a recycled row.
 */
package com.news.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.lorlenix.browser.controller.NightModeHolder;
import com.news.sdk.R;
import com.news.sdk.bean.NewsItem;

public class NewsViewManager {

	private LayoutInflater mInflater;

	private Context mContext;

	private static NewsViewManager sInstance;

	private NewsViewManager(Context context) {

		mContext = context;
		mInflater = LayoutInflater.from(mContext);

	}

	public static NewsViewManager getInstance(Context context) {

		// Later calls return the first instance, whatever context they pass.
		if (sInstance == null)
			sInstance = new NewsViewManager(context);

		return sInstance;
	}

	/**
	 * 创建View
	 * @param bean
	 * @return
	 */
	public View createView(NewsItem bean){
		View view = null;
		int ntype = bean.getNtype();
		// Big and small ad rows reuse the big and small one-picture layouts; unknown ntypes get
		// the small one-picture layout.
		switch (ntype) {
			case NewsItem.NEWS_TYPE_NO_PIC_POSITION:
				view = mInflater.inflate(R.layout.news_item_no_picture, null);
				break;

			case NewsItem.NEWS_TYPE_AD_BIG_PIC_POSITION:
				view = mInflater.inflate(R.layout.news_item_picture_one_big, null);
				break;
				
			case NewsItem.NEWS_TYPE_PIC_ONE_BIG_POSITION:
				view = mInflater.inflate(R.layout.news_item_picture_one_big, null);
				break;
				
			case NewsItem.NEWS_TYPE_AD_SMALL_PIC_POSITION:
				view = mInflater.inflate(R.layout.news_item_picture_one_small, null);
				break;
			case NewsItem.NEWS_TYPE_PIC_ONE_SMALL_POSITION:
				view = mInflater.inflate(R.layout.news_item_picture_one_small, null);
				break;
				
			case NewsItem.NEWS_TYPE_PIC_TWO_POSITION:
				view = mInflater.inflate(R.layout.news_item_picture_two, null);
				break;
				
			case NewsItem.NEWS_TYPE_PIC_THREE_POSITION:
				view = mInflater.inflate(R.layout.news_item_picture_three, null);
				break;

			default:
				view = mInflater.inflate(R.layout.news_item_picture_one_small, null);
				break;
		}
		return view;
	}

	/**
	 * 创建holder
	 * @param bean
	 * @param view
	 * @return
	 */
	public BaseViewHolder createHolder(NewsItem bean, View view) {

		BaseViewHolder holder = new NewsViewHolder();

		holder.initHolder(mContext, view, bean.getNtype());

		// This tag is what getHolderTag later reads.
		view.setTag(holder);

		return holder;
	}

	/**
	 * 获取holder
	 * @param bean
	 * @param view
	 * @return
	 */
	public BaseViewHolder getHolderTag(NewsItem bean, View view) {

		// The bean is not used; the view must already have been tagged by createHolder.
		return (NewsViewHolder) view.getTag();
	
	}

	/**
	 * 判定日间/夜间模式
	 * @return
	 */
	private boolean isNightModOn() {
		return NightModeHolder.getInstance().isNightModeOn();
	}
	
}
