/*
 * Declares the contract between a suggestion drop-down and the edit text it serves. The drop-down
 * can be shown, hidden, themed, bound to an adapter and a UrlInputView, and told of text changes
 * with the night-mode flag. The edit text takes a prompt view and starts searches.
 */
package com.lorlenix.browser.widget;

import com.lorlenix.browser.controller.INightModeView;
import com.lorlenix.browser.model.data.SuggestBean;
import com.lorlenix.browser.view.adapter.SuggestionsAdapter;

public interface LYAutoCompleteInterface {
	public static interface PromptView extends INightModeView {
		void hide();

		boolean isShow();

		void show();
		
		void changeTheme();
		
		void setSearchHistoryListViewCallBack(SearchHistoryListViewCallback searchHistoryListViewCallBack);
		
		void setUrlInputView(UrlInputView urlInputView);

		interface SearchHistoryListViewCallback {
			void onItemClick(SuggestBean item);
		}

		void setAdapter(SuggestionsAdapter autoCompeleteAdapter);

        public void onInputTextChange(String text, boolean isNightMode);
	}

	public static interface EditText {
		void setPromptView(PromptView promptView);

		boolean startSearch(String url);
	}
	
	
}
