/*
 * Exposes an entry's id, title, URL, parent, folder flag and icon.
 */
package com.lorlenix.browser.activity;

import android.graphics.Bitmap;

public interface Select {
    
    int getId();

    String getTitle();

    String getUrl();

    int getParent();

    int isFolder();

    Bitmap getIcon();

}
