package com.lorlenix.browser.view.adapter;

/**
 * How many rows of a multi-select list are checked.
 */
public class MultiCheckedRecord {

    public enum MultiCheckedState {
        CHECKED_NONE, CHECKED_PART, CHECKED_ALL
    }
}
