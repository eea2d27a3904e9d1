package com.news.sdk.dialog;

/** The news library's dialog answer: the browser's. */
public class LYDialogListener extends com.lorlenix.browser.extended.dialog.LYDialogListener {
}
