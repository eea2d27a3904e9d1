package com.news.sdk.dialog;

import android.content.Context;

/** The news library's dialog base: the browser's, with the theme question its dialogs ask. */
public abstract class LYBaseDialog extends com.lorlenix.browser.extended.dialog.LYBaseDialog {

    public LYBaseDialog(Context context) {
        super(context);
    }

    /** The news library keeps no night mode of its own. */
    public boolean isNightModeOn() {
        return false;
    }
}
