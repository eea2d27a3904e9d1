/*
 * A file-name input with validation. addChangeListener installs a 60-character length filter and a
 * text watcher, and both report errors through FormEditText's editTextValidator. Empty or blank
 * text shows the please-input hint, inserted characters matching the emoji pattern show the
 * invalid-character hint, and anything else goes through testValidity. The length filter shows the
 * maximum-length hint whenever it trims or rejects input. Until addChangeListener runs there is no
 * filter, and getMaxNumHint returns null.
 */
package com.lorlenix.browser.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.andreabaccega.widget.FormEditText;
import com.lorlenix.browser.R;
import com.lorlenix.browser.utils.DownloadUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LYValidatorEditText extends FormEditText {

	private Context mContext;
	private String  mInvalidateCharacterHint;
	private String  mInputFileNameHint;
	private static final int FILENAME_MAX_LENGTH = 60;

	Pattern mEmoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

	public LYValidatorEditText(Context context) {
		super(context);
		init(context);
	}

	public LYValidatorEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LYValidatorEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
        mContext = context;
        mInvalidateCharacterHint = context.getString(R.string.error_invalid_character);
        mInputFileNameHint = mContext.getString(R.string.please_input_file_name);
    }
	
	public void addChangeListener() {
	    setEditTextFilter();
	    addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			    // The blank check comes first, so an empty or all-space field always gets the
			    // file-name hint, never a validity result.
			    if (s == null || s.length() == 0 || DownloadUtils.checkBlankSpace(s.toString()) ) {
			    	editTextValidator.showUIError(mInputFileNameHint);
			    } else {
				    // Only the newly inserted range start..start+count is checked, so a deletion
				    // (count 0) gives an empty string and never raises the emoji error.
				    if (!TextUtils.isEmpty(s) && isEmoji(s.subSequence(start, start+count).toString())) {
				    	showUIError(mInvalidateCharacterHint);
				    } else {
				    	testValidity();
				    }
			    }
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
			
			}
	    });
	}

	/** 将光标移到输入内容末尾 */
    public void setSelection() {
        Editable etext = getText();
        Selection.setSelection(etext, etext.length());
    }
    
    private class LengthFilter implements InputFilter
    {
        private int mMax;
        private String mMaxNumHint;
        
        public LengthFilter(int max) {
            mMax = max;
            mMaxNumHint = mContext.getString(R.string.filename_maximum_prompt);
        }
        
        public CharSequence filter(CharSequence source, int start, int end,
                Spanned dest, int dstart, int dend) {
            // keep is how many new characters still fit, which is the maximum minus the text that
            // survives outside the replaced range. Example: max 60 and a 58-character dest with
            // nothing replaced gives keep 2, so a 5-character paste from start 0 is cut to 2.
            int keep = mMax - (dest.length() - (dend - dstart));
            
            if (keep <= 0) {
                editTextValidator.showUIError(mMaxNumHint);
                return "";
            } else if (keep >= end - start) {
                return null; // keep original
            } else {
                keep += start;
                // Keeps the cut from splitting a surrogate pair: a trailing high surrogate is
                // dropped, and if that leaves nothing the whole insert is rejected.
                if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                    --keep;
                    if (keep == start) {
                        editTextValidator.showUIError(mMaxNumHint);
                        return "";
                    }
                }
                editTextValidator.showUIError(mMaxNumHint);
                return source.subSequence(start, keep);
            }
        }
        
        public String getMaxNumHint() {
            return mMaxNumHint;
        }
        
    }
    
    private LengthFilter mLengthFilter;
    
    public String getMaxNumHint() {
        return null != mLengthFilter ? mLengthFilter.getMaxNumHint() : null;
    }

    private boolean isEmoji(String source) {
		if (TextUtils.isEmpty(source)) {
			return false;
		}
	    Matcher emojiMatcher = mEmoji.matcher(source);
		return emojiMatcher.find();
	}
	
	public void showUIError(String errorMsg) {
		editTextValidator.showUIError(errorMsg);
	}
	
	/** 设置文件名输入框的Filter */
    private void setEditTextFilter() {
        mLengthFilter = new LengthFilter(FILENAME_MAX_LENGTH);
        
        InputFilter[] filters = new InputFilter[1];
        filters[0] = mLengthFilter;
        
        // setFilters replaces the whole filter array, so any filters set earlier on this view are
        // dropped.
        this.setFilters(filters);
    }
}
