/*
 * Shows search suggestions in a list and reports the tapped SuggestBean to the callback set
 * through setSearchHistoryListViewCallBack. The adapter given to setAdapter supplies both the rows
 * and the bean for each tapped position. show and hide switch visibility, while mIsShow records
 * the current state.
 */
package com.lorlenix.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorlenix.browser.model.data.SuggestBean;
import com.lorlenix.browser.view.adapter.SuggestionsAdapter;
import com.lorlenix.browser.widget.LYAutoCompleteInterface;
import com.lorlenix.browser.widget.UrlInputView;

public class SuggestListView extends ListView implements LYAutoCompleteInterface.PromptView{
	private boolean mIsShow = false;
    private SuggestionsAdapter mAdapter;
    private LYAutoCompleteInterface.PromptView.SearchHistoryListViewCallback mCallback;	
    
    public SuggestListView(Context context) {
	    super(context);
		init(context);
	}    
    
    public SuggestListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SuggestListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context ctx){
	}
	
	@Override
	public void setAdapter(SuggestionsAdapter adapter) {		
		super.setAdapter(adapter);
		// A null adapter is still passed to the list, but it neither replaces the kept adapter nor
		// installs the click listener.
		if(adapter != null) {
			this.mAdapter = adapter;
			setOnItemClickListener(mClickSuggestItemListener);
		}
	}
	
	@Override
	public void onInputTextChange(String text,boolean isNightMode) {
		//do nothing 
	}
	
	@Override
	public void setSearchHistoryListViewCallBack(
			LYAutoCompleteInterface.PromptView.SearchHistoryListViewCallback callback) {
		this.mCallback = callback;
	}

	private OnItemClickListener mClickSuggestItemListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Tapped rows are resolved through the kept adapter, and the tap is dropped when no
			// callback has been set.
			SuggestBean suggest = mAdapter.getItem(position);
			if(mCallback != null) {
				mCallback.onItemClick(suggest);
			}
		}        
    };
	
    @Override  
    public void setUrlInputView(UrlInputView urlInputView) { }

	@Override
	public void hide() {
		// Visibility changes only when the recorded state differs, so repeated calls do nothing.
		if(mIsShow) {
			setVisibility(View.GONE);
			mIsShow = false;
		}
	}

	@Override
	public void show() {
		if(!mIsShow) {
			setVisibility(View.VISIBLE);
			mIsShow = true;
		}
		
	} 
	
	@Override
	public boolean isShow() {
		return mIsShow;
	}
	
	@Override
	public void changeTheme() {
		// Redraws the rows so they pick up the current theme; this needs setAdapter to have been
		// given an adapter first.
		mAdapter.notifyDataSetChanged();
	}
}
