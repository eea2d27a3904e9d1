/*
 * Pager adapter giving one NewsFragment per channel in the channel list. getItem builds each
 * fragment and shares its lists through two maps keyed by channel id, so a channel's loaded items
 * are handed to a new fragment the next time its page is built. setData swaps the channel list,
 * and because getItemPosition reports POSITION_NONE, every page is rebuilt after
 * notifyDataSetChanged. setPrimaryItem tracks the page on screen for getCurrentFragment.
 */
package com.news.sdk.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.lorlenix.browser.controller.INightModeView;
import com.news.sdk.bean.NewsItem;
import com.news.sdk.fragment.NewsFragment;
import com.news.sdk.net.bean.ChannelItem;
import com.news.sdk.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewsFragmentPagerAdapter extends FragmentStatePagerAdapter implements INightModeView {

	private static final String TAG = "NewsFragmentPagerAdapter";

	/** 每页fgt的数据 */
	private HashMap<Integer, ArrayList<NewsItem>> mSaveNewsData;

	/** 保存一个每一个fgt的items对象 */
	private HashMap<Integer, ArrayList<Object>> mSavAllData;
	/** 频道信息*/
	private List<ChannelItem> mChannelList;
	
	private FragmentManager mFragmentManager;

	/**
	 * Set by setPrimaryItem; null until the pager first reports a primary page.
	 */
	private NewsFragment currentFragment;

	public NewsFragmentPagerAdapter(FragmentManager fm, HashMap<Integer, ArrayList<NewsItem>> datas,
			ArrayList<ChannelItem> lists) {
		super(fm);
		Log.v(TAG, "NewsFragmentPagerAdapter");
		this.mFragmentManager = fm;
		this.mSaveNewsData = datas;
		mSavAllData = new HashMap<Integer, ArrayList<Object>>();
		this.mChannelList = lists;

	}

	@Override
	public int getCount() {
		return mChannelList.size();
	}

	@Override
	public Fragment getItem(int position) {
		
		int channelId;
		try{
			channelId = mChannelList.get(position).getId();
		}catch (Exception e) {
			// A position past the end of the list falls back to the last channel's id.
			channelId = mChannelList.get(mChannelList.size()-1).getId();
		}

		ArrayList<NewsItem> items = mSaveNewsData.get(channelId);

		// Saved items from an earlier fragment of this channel are passed back in; on an empty
		// list, the new fragment's own lists are stored instead, so the next getItem for this
		// channel finds them.
		NewsFragment feedFgt;
		// 取出已经保存的数据
		if (items.size() > 0) {
			feedFgt = NewsFragment.newInstance(channelId, false);
			ArrayList<Object> alldatas = mSavAllData.get(channelId);
			feedFgt.setData(items, alldatas);
		} else {
			feedFgt = NewsFragment.newInstance(channelId, false);
			mSaveNewsData.put(channelId, feedFgt.getNewsItem());
			mSavAllData.put(channelId, feedFgt.getAllDatas());
		}

		return feedFgt;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// 频道列表为空时返回占位标题
		return mChannelList.size() == 0 ? "标题" + position : mChannelList.get(position).getName();
	}
	
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, which
		// a channel list replaced by setData needs.
		return POSITION_NONE;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// With no channels, position is clamped to 0.
		if (mChannelList.size() == 0)
			position = 0;
		NewsFragment fgt = (NewsFragment) super.instantiateItem(container, position);
		mChannelList.get(position).getId();
		return fgt;
	}

	public void setData(ArrayList<ChannelItem> lists) {
		mChannelList = lists;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		Log.v(TAG, "destroyItem@@@@@@@@@@@@@@@@@@@" + position);
		
		// The base class is called only while the manager still holds the fragment; a fragment no
		// longer held is skipped.
		if(mFragmentManager != null && mFragmentManager.getFragments().contains(fragment)) {
			Log.v(TAG, "destroyItem###############" + position);
			super.destroyItem(container, position, object);
		}
	}
	
	@Override
	public void changeTheme() {
		
	}
	
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// Records the page the pager reports as primary, so getCurrentFragment returns it.
		currentFragment = (NewsFragment) object;
		super.setPrimaryItem(container, position, object);
	}
	
	public NewsFragment getCurrentFragment() {
		return currentFragment;
	}
}
