/*
 * Eager singleton that inspects Android Configuration locales to tell whether the language changed
 * between two configurations and whether the current language is Chinese.
 */
package com.lorlenix.browser.support;

import android.content.res.Configuration;

public class ConfigController {

    //语言 简体中文
    private static final String CHINESELANGUAGECODE = "zh";
    private static final boolean DEFAULTCHINESE = true;

    private static ConfigController sInstance = new ConfigController();

    private ConfigController() {
    }

    public static ConfigController getInstance() {
        return sInstance;
    }

    /**
     * Compares whole Locale objects, so a change of country alone, such as zh_CN to zh_TW, also
     * counts as a change; missing configuration or locale data reports no change.
     */
    public boolean isChangedLanguage(Configuration oldConfiguration,
                                     Configuration newConfiguration) {
        if (oldConfiguration == null || newConfiguration == null
                || oldConfiguration.locale == null || newConfiguration.locale == null) {
            return false;
        }
        return !oldConfiguration.locale.equals(newConfiguration.locale);
    }

    public boolean isChineseLanguage(Configuration configuration) {
        // With no configuration or locale it assumes Chinese; otherwise only the language code
        // matters, so zh_TW counts as Chinese while en_US does not.
        if (configuration == null || configuration.locale == null)
            return DEFAULTCHINESE;
        String language = configuration.locale.getLanguage();
        return CHINESELANGUAGECODE.equals(language);
    }

}
