package com.lorlenix.browser.utils;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.widget.ImageView;

import com.lorlenix.browser.R;
import com.lorlenix.browser.db.DBFacade;
import com.lorlenix.browser.model.data.SearchEngineBean;
import com.news.BaseApplication;

/**
 * Settings the user chooses, kept in PreferanceUtil: the search engine and the news font size.
 */
public class SettingUtil {

    /** Font size positions 0 to 3; 1 is the normal size. */
    public static final int DEFAULT_FONT_SIZE_POSITION = 1;

    /** The system WebView's user agent, as sent with the device fields. */
    public static String getUAAndroid() {
        return WebSettings.getDefaultUserAgent(BaseApplication.getInstance());
    }

    /** Position of the chosen engine in the search-engine list. */
    public static void saveSearchEnginePosition(int position) {
        PreferanceUtil.saveInt(PreferanceUtil.KEY_SETTING_SEARCH_ENGINE, position);
    }

    public static int getSearchEnginePosition() {
        return PreferanceUtil.getInt(PreferanceUtil.KEY_SETTING_SEARCH_ENGINE);
    }

    /** Shows the current engine's icon; an engine without one shows the default icon. */
    public static void updateSearchEngineIcon(Context context, ImageView imageView) {
        SearchEngineBean engine = DBFacade.getInstance(context).getSearchEngineDBHelper().selectCurrentEngine();
        String iconUrl = engine == null ? null : engine.getIconUrl();
        if (TextUtils.isEmpty(iconUrl)) {
            imageView.setImageResource(R.drawable.search_engine_default);
        } else {
            LYImageLoader.getInstance(context).loadBitmap(iconUrl, imageView, R.drawable.search_engine_default);
        }
    }

    public static int getFontSizePosition() {
        return PreferanceUtil.getInt(PreferanceUtil.KEY_SETTING_FONT_SIZE, DEFAULT_FONT_SIZE_POSITION);
    }
}
