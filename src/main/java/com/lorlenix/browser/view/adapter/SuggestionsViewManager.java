/*
 * Builds rows for a list of search suggestions: one shared instance inflates the
 * suggestion_listview_item layout and wraps each row in a SuggestionsViewHolder set up with the
 * stored context.
 */
package com.lorlenix.browser.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.lorlenix.browser.R;
import com.lorlenix.browser.model.data.SuggestBean;

public class SuggestionsViewManager {

	private Context mContext;
	private LayoutInflater mInflater;

	private static SuggestionsViewManager sInstance;

	private SuggestionsViewManager(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * The first caller's context is kept for the life of the instance, and contexts passed to
	 * later calls are ignored.
	 */
	public static SuggestionsViewManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new SuggestionsViewManager(context);
		}
		return sInstance;
	}

	public View createView(SuggestBean bean, boolean isWidget) {
		return mInflater.inflate(R.layout.suggestion_listview_item, null);
	}

	public BaseViewHolder createHolder(SuggestBean bean, View view, boolean isWidget) {
		BaseViewHolder holder = new SuggestionsViewHolder();
		holder.initHolder(mContext, view);
		return holder;
	}

	/**
	 * Returns the holder stored as the view's tag; the cast throws ClassCastException if that tag
	 * is not a SuggestionsViewHolder.
	 */
	public BaseViewHolder getHolderTag(SuggestBean bean, View view) {
		return (SuggestionsViewHolder) view.getTag();
	}
}
