/*
 * Binds one suggestion row: finds its type label, title, address and fill views once in initViews,
 * then on each bindHolder picks the title and address to show, hides the address when it adds
 * nothing, tags the fill button with the bean for the adapter's shared listener, and applies night
 * or day colours.
 */
package com.lorlenix.browser.view.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorlenix.browser.R;
import com.lorlenix.browser.controller.NightModeHolder;
import com.lorlenix.browser.model.data.SuggestBean;

/**
 * One row of suggestion_listview_item: the kind of suggestion, its title, its address when it
 * has one, and the fill button (level 4) that copies the item into the input.
 */
public class SuggestionsViewHolder extends BaseViewHolder {

    private TextView mType;
    private TextView mTitle;
    private TextView mUrl;
    private TextView mFill;

    @Override
    protected void initViews(View view) {
        mType = (TextView) view.findViewById(R.id.suggestion_type);
        mTitle = (TextView) view.findViewById(R.id.suggestion_title);
        mUrl = (TextView) view.findViewById(R.id.suggestion_url);
        mFill = (TextView) view.findViewById(R.id.suggestion_fill);
    }

    public View getFillButton() {
        return mFill;
    }

    @Override
    public void bindHolder(SuggestBean bean, int position) {
        mType.setText(getTypeText(bean.getType()));
        String title = bean.getTitle();
        // Title falls back to the keyword, then to the shown address; a bean with only a shown
        // address gets that address as its title, and the address line below is then hidden as a
        // repeat.
        if (TextUtils.isEmpty(title)) {
            title = bean.getKeyWord();
        }
        if (TextUtils.isEmpty(title)) {
            title = bean.getShowUrl();
        }
        mTitle.setText(title);
        String url = bean.getShowUrl();
        if (TextUtils.isEmpty(url)) {
            url = bean.getRealUrl();
        }
        mUrl.setText(url);
        // Hidden when there is no address or it repeats the title, so a row never shows the same
        // text twice.
        mUrl.setVisibility(TextUtils.isEmpty(url) || url.equals(title) ? View.GONE : View.VISIBLE);
        mFill.setTag(bean);

        boolean night = NightModeHolder.getInstance().isNightModeOn();
        int primary = mContext.getResources().getColor(night ? R.color.secondry_text_color_dark : R.color.content_textcolor);
        int secondary = mContext.getResources().getColor(night ? R.color.secondry_text_color_dark : R.color.gray);
        mTitle.setTextColor(primary);
        mType.setTextColor(secondary);
        mUrl.setTextColor(secondary);
        mFill.setTextColor(secondary);
    }

    private int getTypeText(SuggestBean.SuggestType type) {
        // A missing type and any type not listed below are labelled as sites; keyword and search
        // suggestions share one label.
        if (type == null) {
            return R.string.suggestion_type_site;
        }
        switch (type) {
            case TYPE_SEARCH_HISTORY:
                return R.string.suggestion_type_history;
            case TYPE_KEY_WORD:
            case TYPE_SEARCH:
                return R.string.suggestion_type_search;
            default:
                return R.string.suggestion_type_site;
        }
    }
}
