/*
 * Wraps an OffLineBean with public checkbox and position fields, starting null, false, 0.
 */
package com.lorlenix.browser.model;

import com.lorlenix.browser.model.data.OffLineBean;

public class OfflineItem {
    public OffLineBean mOffLineBean = null;
    public boolean checkTag = false; // ---用于全选 反选或是单选时候判断checkbox的状态
    public int postion = 0;

}
