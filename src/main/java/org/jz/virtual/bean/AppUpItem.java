package org.jz.virtual.bean;

/** A newer version offered by the folding-space server: the browser's upgrade item. */
public class AppUpItem extends com.lorlenix.browser.model.data.AppUpItem {
}
