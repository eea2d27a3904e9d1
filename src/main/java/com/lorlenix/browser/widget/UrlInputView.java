package com.lorlenix.browser.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.TextView;

import com.lorlenix.browser.controller.OperationFacade;
import com.lorlenix.browser.controller.OperationManager;
import com.lorlenix.browser.db.DBFacade;
import com.lorlenix.browser.model.EOperationStatus;
import com.lorlenix.browser.model.data.SearchHistoryBean;
import com.lorlenix.browser.model.data.SuggestBean;
import com.lorlenix.browser.utils.LYCache;
import com.lorlenix.browser.view.DropDownView;
import com.lorlenix.browser.view.adapter.SuggestionsAdapter;

/**
 * The address input. Focus puts the bar in the HIGHLIGHTED state, typing in EDIT or EDIT_EMPTY
 * (through setOperationStatus, which the browser's subclass passes to OperationManager); each
 * user edit filters the suggestion adapter shown in the drop-down. Text set by the program does
 * not count as an edit.
 */
public class UrlInputView extends EditText {

    /**
     * What the drop-down needs from the input: refresh the right-hand button, read the text, and
     * filter the suggestions.
     */
    public interface CallBack {
        void setOperationImgLevel(String url);

        String getText();

        void filter(String str);
    }

    protected SuggestionsAdapter mAdapter;
    private DropDownView mDropDownView;
    /**
     * True while setText runs, so the watcher can tell program text from typing.
     */
    private boolean mSettingText;

    public UrlInputView(Context context) {
        super(context);
        init();
    }

    public UrlInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UrlInputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setSingleLine(true);
        setImeOptions(EditorInfo.IME_ACTION_GO);
        setSelectAllOnFocus(true);
        addTextChangedListener(mTextWatcher);
        setOnFocusChangeListener(mFocusChangeListener);
        setOnEditorActionListener(mEditorActionListener);
    }

    public void setPromptView(SuggestionsAdapter adapter, DropDownView promptView) {
        mAdapter = adapter;
        mDropDownView = promptView;
        promptView.setAdapter(adapter);
        promptView.setUrlInputView(this);
        promptView.setSearchHistoryListViewCallBack(new LYAutoCompleteInterface.PromptView.SearchHistoryListViewCallback() {
            @Override
            public void onItemClick(SuggestBean item) {
                onPromptSelecte(item);
            }
        });
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        mSettingText = true;
        try {
            super.setText(text, type);
        } finally {
            mSettingText = false;
        }
    }

    public Filter getFilter() {
        return mAdapter == null ? null : mAdapter.getFilter();
    }

    /**
     * While the input is being edited, an empty text means EDIT_EMPTY and any other text EDIT.
     * Outside editing (no focus) nothing changes. A null url reads the current text.
     */
    public void setOperationImgLevel(String url) {
        if (!hasFocus()) {
            return;
        }
        String text = url == null ? getText().toString() : url;
        if (checkBlankSpace(text)) {
            setOperationStatus(EOperationStatus.EDIT_EMPTY);
        } else {
            setOperationStatus(EOperationStatus.EDIT);
            OperationManager.getInstance().onTextChanged(text);
        }
    }

    /**
     * Hook for the state the input reports; the browser's subclass passes it to OperationManager.
     */
    protected void setOperationStatus(EOperationStatus status) {
    }

    /**
     * Fills the input with a suggestion, so it can be edited further.
     */
    public void setInputText(SuggestBean bean) {
        String text = getSuggestText(bean);
        if (text != null) {
            // Typed, not set: the suggestions follow the new text.
            getText().replace(0, getText().length(), text);
            setSelection(getText().length());
        }
    }

    private String getSuggestText(SuggestBean bean) {
        if (!TextUtils.isEmpty(bean.getRealUrl())) {
            return bean.getRealUrl();
        }
        if (!TextUtils.isEmpty(bean.getKeyWord())) {
            return bean.getKeyWord();
        }
        return bean.getTitle();
    }

    /**
     * A chosen suggestion with an address opens it; one with only words searches them.
     */
    public void promptSelecteProxy(SuggestBean bean) {
        if (bean == null) {
            return;
        }
        String text = getSuggestText(bean);
        boolean isSite = !TextUtils.isEmpty(bean.getRealUrl());
        setText(text);
        startSearch(text, !isSite);
    }

    protected void onPromptSelecte(SuggestBean bean) {
        promptSelecteProxy(bean);
    }

    /**
     * Runs a search of the input. The browser's subclass loads the result; this base passes the
     * text to OperationManager.
     */
    public boolean startSearch(String inputText, boolean saveHistory) {
        if (prepareSearch(inputText)) {
            if (saveHistory) {
                saveHistory(inputText);
            }
            OperationManager.getInstance().startSearch(inputText);
            return true;
        }
        return false;
    }

    /**
     * Blank input cannot be searched; otherwise the edit ends (list hidden, keyboard down) and the
     * bar leaves edit mode for the load, so the page's load events update it.
     */
    public boolean prepareSearch(String inputText) {
        if (checkBlankSpace(inputText)) {
            return false;
        }
        clearFocusAndHideList();
        OperationFacade.getInstance().onLoadStart();
        return true;
    }

    /**
     * Stores the searched text as search history off the main thread and refreshes the cache the
     * suggestions read.
     */
    public void saveHistory(final String inputText) {
        final Context context = getContext().getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                SearchHistoryBean bean = new SearchHistoryBean();
                bean.setTitle(inputText.trim());
                bean.setInsertTime(System.currentTimeMillis());
                DBFacade.getInstance(context).getSearchHistoryDBHelper().insert(bean);
                LYCache.getInstance().initSearchHistory();
            }
        }).start();
    }

    /**
     * The go/search button: searches the text, or with blank text simply ends the edit.
     */
    public boolean finishInputBySearchBtn(boolean hideSoftInput) {
        return finishInput(hideSoftInput);
    }

    protected boolean finishInputByIMEGo(boolean hideSoftInput) {
        return finishInput(hideSoftInput);
    }

    private boolean finishInput(boolean hideSoftInput) {
        String text = getText().toString();
        boolean res = startSearch(text, true);
        if (!res) {
            clearFocusAndHideList();
            OperationManager.getInstance().setOperationStatus(EOperationStatus.NORMAL);
        }
        if (hideSoftInput) {
            hideSoftInput();
        }
        return res;
    }

    /**
     * Back to the idle bar's text: none (the hint shows). Focus, list and keyboard stay as the
     * caller set them (the search page asks for all three first).
     */
    public void restoreState() {
        setText("");
    }

    public boolean isSuggestListShow() {
        return mDropDownView != null && mDropDownView.isShow();
    }

    public void clearFocusAndHideList() {
        hideSoftInput();
        if (mDropDownView != null) {
            mDropDownView.hide();
        }
        // Below targetSdkVersion 28 the focus goes on to the first focusable view: the bar around
        // this input is focusable (top_view.xml), so it is not this input again.
        clearFocus();
    }

    public void showSuggestList() {
        if (mDropDownView != null) {
            mDropDownView.show();
        }
        Filter filter = getFilter();
        if (filter != null) {
            filter.filter(hasFocus() ? getText().toString() : "");
        }
    }

    public boolean requestUrlInputViewFocus() {
        boolean res = requestFocus();
        if (res) {
            showSoftInput();
        }
        return res;
    }

    /**
     * Puts a url in the input ready for editing, as from a home-screen shortcut.
     */
    public void setShortcutInputText(String url) {
        requestUrlInputViewFocus();
        setText(url);
        setSelection(getText().length());
    }

    /**
     * True for null, empty or whitespace-only text.
     */
    public boolean checkBlankSpace(String text) {
        return text == null || text.trim().length() == 0;
    }

    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    private void showSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(this, 0);
        }
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (mSettingText || !hasFocus()) {
                return;
            }
            String text = s.toString();
            setOperationImgLevel(text);
            Filter filter = getFilter();
            if (filter != null) {
                filter.filter(text);
            }
        }
    };

    private View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                setOperationStatus(EOperationStatus.HIGHLIGHTED);
                showSuggestList();
            } else if (mDropDownView != null) {
                mDropDownView.hide();
            }
        }
    };

    private TextView.OnEditorActionListener mEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_SEARCH
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_DOWN)) {
                finishInputByIMEGo(true);
                return true;
            }
            return false;
        }
    };
}
