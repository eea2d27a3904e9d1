/*
 * Base for news row holders: subclasses override initHolder to find a row's views by ntype and
 * bindHolder to fill them; the defaults do nothing and initHolder returns null.
 */
package com.news.sdk.adapter;

import android.content.Context;
import android.view.View;

import com.lorlenix.browser.controller.INightModeView;
import com.news.sdk.bean.NewsItem;

public abstract class BaseViewHolder implements INightModeView {
	
	protected Context mContext;

	public BaseViewHolder(){}
	
	protected View mView;
	
	public BaseViewHolder initHolder(Context context, View view, int ntype){
		return null; 
	}
	
	public void bindHolder(NewsItem bean, int ntype){
	} 

}
