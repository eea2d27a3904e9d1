/*
 * Contract for reporting online app item deletions, insertions and updates; each deletion carries
 * one of two delete-type codes.
 */
package com.lorlenix.browser.view;

import com.lorlenix.browser.model.data.OnlineAppItem;

public interface OnlineAppCallBack {
	public static final int DELETE_BY_ITEMID = 1;
	public static final int DELETE_BY_ITEM = 0;

	public void notifyDelete(OnlineAppItem item, int del_type);

	public void notifyInsert(OnlineAppItem item);

	public void notifyUpdate();
}
