/*
 * Holds the state of one bottom-menu entry: an id, a default and a selected label, three icon
 * states each with a plain and a Dark resource id, and selected and not-clickable flags. It is a
 * plain mutable holder. Nothing here picks which text or icon is shown, so callers read the flags
 * and choose. Unset ids are 0 and unset labels are null.
 */
package com.lorlenix.browser.model;

public class BottomMenuItem {

    private int mItemId; // 菜单项id
    private String defaultText; // 名称
    private String selectedText; // 名称
    /**
     * Each declaration holds two ints, the plain id and its Dark counterpart, which are set and
     * read through separate accessors.
     */
    private int defaultIconId, defaultIconIdDark; // 正常状态icon的id
    private int selectedIconId, selectedIconIdDark; // 选中状态icon的id
    private int unabledIconId, unabledIconIdDark; // icon置灰状态的id
    private boolean mSelected = false; // 是否选中
    private boolean mFocusUnabled = false;  // Item是否不可点击

    public int getItemId() {
        return mItemId;
    }

    public void setItemId(int mItemId) {
        this.mItemId = mItemId;
    }

    public String getDefaultText() {
        return defaultText;
    }

    public void setDefaultText(String defaultText) {
        this.defaultText = defaultText;
    }

    public String getSelectedText() {
        return selectedText;
    }

    public void setSelectedText(String selectedText) {
        this.selectedText = selectedText;
    }

    public int getDefaultIconId() {
        return defaultIconId;
    }

    public void setDefaultIconId(int defaultIconId) {
        this.defaultIconId = defaultIconId;
    }

    public int getSelectedIconId() {
        return selectedIconId;
    }

    public void setSelectedIconId(int selectedIconId) {
        this.selectedIconId = selectedIconId;
    }

    public int getUnabledIconId() {
        return unabledIconId;
    }

    public void setUnabledIconId(int unabledIconId) {
        this.unabledIconId = unabledIconId;
    }

    public int getDefaultIconIdDark() {
        return defaultIconIdDark;
    }

    public void setDefaultIconIdDark(int defaultIconIdDark) {
        this.defaultIconIdDark = defaultIconIdDark;
    }

    public int getSelectedIconIdDark() {
        return selectedIconIdDark;
    }

    public void setSelectedIconIdDark(int selectedIconIdDark) {
        this.selectedIconIdDark = selectedIconIdDark;
    }

    public int getUnabledIconIdDark() {
        return unabledIconIdDark;
    }

    public void setUnabledIconIdDark(int unabledIconIdDark) {
        this.unabledIconIdDark = unabledIconIdDark;
    }

    public boolean isSelected() {
        return mSelected;
    }

    /**
     * Only mSelected changes; selecting an item leaves mFocusUnabled as it was.
     */
    public void setSelected(boolean Selected) {
        mSelected = Selected;
    }

    public boolean isFocusUnabled() {
        return mFocusUnabled;
    }

    /**
     * Independent of mSelected, so an item can be both selected and not clickable, since nothing
     * here prevents it.
     */
    public void setFocusUnabled(boolean focusUnabled) {
        mFocusUnabled = focusUnabled;
    }
}
