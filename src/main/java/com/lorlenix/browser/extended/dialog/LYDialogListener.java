package com.lorlenix.browser.extended.dialog;

import android.view.View;

/**
 * Answer of the app's dialogs: a button's click, or the index of a chosen list item. Each
 * listener overrides the one it needs.
 */
public class LYDialogListener {

    public void onClick(View view) {
    }

    public void onItemClick(int which) {
    }
}
