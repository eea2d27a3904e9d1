package com.lorlenix.browser.controller.ui;

import android.app.Activity;

/**
 * The UI for extra-large screens. There is no tablet layout, so it is the phone UI.
 */
public class XLargeUi extends PhoneUi {

    public XLargeUi(Activity activity) {
        super(activity);
    }
}
