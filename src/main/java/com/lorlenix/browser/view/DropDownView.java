/*
 * Keeps its own shown flag, mIsShow, so show and hide act only on a real change, and isShow
 * answers without reading the view's visibility. Calls that concern the list itself (adapter,
 * input text, callbacks, theme) are passed on to the SuggestListView, while the history head and
 * its clear action are handled here. Clearing empties the in-memory cache at once, deletes the
 * stored rows on a background thread, and asks the input's callback to filter again so the list
 * stops offering history.
 */
package com.lorlenix.browser.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlenix.browser.R;
import com.lorlenix.browser.controller.NightModeHolder;
import com.lorlenix.browser.db.DBConstants;
import com.lorlenix.browser.model.EOperationStatus;
import com.lorlenix.browser.utils.LYCache;
import com.lorlenix.browser.view.adapter.SuggestionsAdapter;
import com.lorlenix.browser.widget.LYAutoCompleteInterface;
import com.lorlenix.browser.widget.UrlInputView;

/**
 * The drop-down under the address bar while it is edited: a "search history" head with a clear
 * button (shown while the input is empty, when the list holds the history) over the suggestion
 * list. It opens and closes with the bar's operation status.
 */
public class DropDownView extends LinearLayout implements LYAutoCompleteInterface.PromptView {

    private SuggestListView mListView;
    private View mHistoryTop;
    private TextView mHistoryTitle;
    private TextView mHistoryClear;
    private Activity mActivity;
    private UrlInputView.CallBack mCallBack;
    /**
     * False until show() runs, which matches the GONE visibility set in init.
     */
    private boolean mIsShow;

    public DropDownView(Context context) {
        super(context);
        init(context);
    }

    public DropDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.drop_down_view, this, true);
        mListView = (SuggestListView) findViewById(R.id.drop_down_listview);
        mHistoryTop = findViewById(R.id.drop_down_history_top);
        mHistoryTitle = (TextView) findViewById(R.id.drop_down_history_title);
        mHistoryClear = (TextView) findViewById(R.id.drop_down_history_clear);
        mHistoryClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSearchHistory();
            }
        });
        // Shown by show(); the list inside follows this view.
        mListView.show();
        setVisibility(View.GONE);
        // Taps on the empty part below the list must not reach the page.
        setClickable(true);
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void setUrlInputViewCallBack(UrlInputView.CallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * Editing states open the drop-down with suggestions for the current text; the others close
     * it.
     */
    public void handlerFastSearch(EOperationStatus status) {
        // For example, EDIT_EMPTY opens the drop-down, and any status not listed here closes it.
        switch (status) {
            case HIGHLIGHTED:
            case EDIT:
            case EDIT_EMPTY:
                show();
                break;
            default:
                hide();
                break;
        }
    }

    public void setSearchHistoryTopVisibility(boolean visible) {
        // The head shows only when the caller asks for it and the cache's search-history lookup
        // returns at least one entry; otherwise it stays GONE even when asked.
        boolean hasHistory = visible && !LYCache.getInstance().getSearchHistoryResults("").isEmpty();
        mHistoryTop.setVisibility(hasHistory ? View.VISIBLE : View.GONE);
    }

    private void clearSearchHistory() {
        // The application context is captured so the background thread holds no reference to the
        // activity.
        final Context context = getContext().getApplicationContext();
        // The cache is cleared first and synchronously, so the re-filter below no longer finds
        // history even before the database delete finishes.
        LYCache.getInstance().clearSearchHistory();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null selection with null arguments asks the provider to delete every row under
                // the search-history uri.
                context.getContentResolver().delete(DBConstants.URI_SEARCHHISTORY, null, null);
            }
        }).start();
        if (mCallBack != null) {
            // Filtering the current text again refreshes the suggestions without the cleared
            // history; this is skipped when no callback is set.
            mCallBack.filter(mCallBack.getText());
        }
        mHistoryTop.setVisibility(View.GONE);
    }

    public void onDestroy() {
        // Drops the activity and the callback so this view keeps neither alive; a later clear then
        // skips the re-filter.
        mActivity = null;
        mCallBack = null;
    }

    @Override
    public void hide() {
        // Acts only when shown, so repeated hide calls change nothing.
        if (mIsShow) {
            setVisibility(View.GONE);
            mIsShow = false;
        }
    }

    @Override
    public boolean isShow() {
        return mIsShow;
    }

    @Override
    public void show() {
        if (!mIsShow) {
            setVisibility(View.VISIBLE);
            // Raised above its siblings in the parent so it draws over them while open.
            bringToFront();
            mIsShow = true;
        }
    }

    @Override
    public void changeTheme() {
        boolean night = NightModeHolder.getInstance().isNightModeOn();
        setBackgroundResource(night ? R.color.navigation_page_bg_dark : R.color.white);
        int textColor = getResources().getColor(night ? R.color.secondry_text_color_dark : R.color.content_textcolor);
        mHistoryTitle.setTextColor(textColor);
        mHistoryClear.setTextColor(textColor);
        mListView.changeTheme();
    }

    @Override
    public void setSearchHistoryListViewCallBack(SearchHistoryListViewCallback callback) {
        mListView.setSearchHistoryListViewCallBack(callback);
    }

    @Override
    public void setUrlInputView(UrlInputView urlInputView) {
        mListView.setUrlInputView(urlInputView);
    }

    @Override
    public void setAdapter(SuggestionsAdapter adapter) {
        mListView.setAdapter(adapter);
        // The theme is applied again after a new adapter so the list's colours match the current
        // mode.
        changeTheme();
    }

    @Override
    public void onInputTextChange(String text, boolean isNightMode) {
        mListView.onInputTextChange(text, isNightMode);
    }
}
