/*
 * Drives the browser's URL bar. setPromptView attaches a fresh SuggestionsAdapter and the
 * drop-down, then registers mNotify so suggestion clicks come back here. A fill-input click puts
 * the suggestion in the box and logs a statistics event for its type. startSearch turns typed text
 * into a search URL and hands it to the Controller singleton, and operation status changes go to
 * OperationManager. setPromptView must run before the adapter reports an empty list, since
 * mPromptView is null until then.
 */
package com.lorlenix.browser.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.lorlenix.browser.controller.Controller;
import com.lorlenix.browser.controller.OperationManager;
import com.lorlenix.browser.model.EOperationStatus;
import com.lorlenix.browser.model.data.SuggestBean;
import com.lorlenix.browser.utils.LYStatistics;
import com.lorlenix.browser.utils.UrlUtils;
import com.lorlenix.browser.view.DropDownView;
import com.lorlenix.browser.view.adapter.SuggestionsAdapter;

public class BrowserUrlInputView extends UrlInputView {
	private Context mContext;
	private DropDownView mPromptView;

	private NotifyInputText mNotify = new NotifyInputText();
	
	/**
	 * Receives the adapter's callbacks; a click acts only for a non-null bean at LEVEL_FILL_INPUT,
	 * and any other level is ignored.
	 */
	private final class NotifyInputText implements SuggestionsAdapter.Notify {

        
        @Override
        public void onNotifyClick(SuggestBean bean, int level) {
            if (null != bean) {
                switch (level)
                {
                case SuggestionsAdapter.LEVEL_FILL_INPUT:
                    setInputText(bean);
                    statisticsInputText(bean);
                    break;
                default:
                    break;
            }
                
            }
        }

        @Override
        public void onNotifyEmpty(boolean isEmpty) {
            // The empty flag is passed straight to the drop-down as the search-history header
            // visibility.
            mPromptView.setSearchHistoryTopVisibility(isEmpty);
        }
	    
	}
	
	/**
	 * Returned by getUrlInputViewCallBack so other views can read the text as a String, run the
	 * filter and refresh the operation image without holding this view.
	 */
	private CallBack mCallBack = new CallBack() {

        @Override
        public void setOperationImgLevel(String url) {
            BrowserUrlInputView.this.setOperationImgLevel(url);
        }

        @Override
        public String getText() {
            return BrowserUrlInputView.this.getText().toString();
        }

        @Override
        public void filter(String str) {
            BrowserUrlInputView.this.getFilter().filter(str);
        }
	    
	};

	public BrowserUrlInputView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public BrowserUrlInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BrowserUrlInputView(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		mContext = context;
	}
	
	public void setPromptView(DropDownView promptView) {
		// A new adapter is built on every call; the notify hook goes on the inherited mAdapter
		// right after, and setOperationImgLevel(null) resets the operation image.
		super.setPromptView(new SuggestionsAdapter(mContext), promptView);
		mPromptView = promptView;
		
		mAdapter.setNotify(mNotify);
        setOperationImgLevel(null);
	}

	@Override
	protected void onPromptSelecte(SuggestBean cursor) {
		promptSelecteProxy(cursor);
	}

	/**
	 * Logs one counter with value "1" per suggestion type; a null type or any other type logs
	 * nothing.
	 */
	private void statisticsInputText(SuggestBean bean) {
	    SuggestBean.SuggestType type = bean.getType();
	    
	    if(null == type) {
	        return;
	    }
	    
	    switch(type) {
	    case TYPE_RECOMMEND_URL:
	        LYStatistics.onEvent("search_recommendsites", "1");
	        break;
	    case TYPE_SEARCH_HISTORY:
	        LYStatistics.onEvent("search_history", "1");
	        break;
	    case TYPE_KEY_WORD:
	        LYStatistics.onEvent("search_match", "1");
	        
	    }
	}

	@Override
	public boolean startSearch(String inputText, boolean saveHistory) {
		boolean res = false;
		// When prepareSearch accepts, the method returns true even if the search URL comes back
		// empty and nothing is loaded.
		if (prepareSearch(inputText)) {
			if (saveHistory) {
				saveHistory(inputText);
			}

            String url = UrlUtils.getBrowserSearchUrl(inputText);
			if (!TextUtils.isEmpty(url)) {
			    Controller.getInstance().loadUrl(url);
			}
			Controller.getInstance().getUi().updateFullScreenViewVisibility();
			
			res = true;
		}
		return res;
	}
	
	@Override
    public boolean finishInputBySearchBtn(boolean hideSoftInput) {
	    return super.finishInputBySearchBtn(hideSoftInput);
	}
	
	@Override
    protected boolean finishInputByIMEGo(boolean hideSoftInput) {
	    return super.finishInputByIMEGo(hideSoftInput);
	}
	
    @Override
    protected void setOperationStatus(EOperationStatus status) {
        // The status is stored in the OperationManager singleton, which
        // LYWebChromeClient.onProgressChanged reads before calling onLoad.
        OperationManager.getInstance()
                .setOperationStatus(status);
    }
    
    public CallBack getUrlInputViewCallBack() {
        return mCallBack;
    }

}
