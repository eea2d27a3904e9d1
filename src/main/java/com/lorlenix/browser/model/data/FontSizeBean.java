/*
 * Pairs an integer font size value with its display title, through plain getters and setters only.
 */
package com.lorlenix.browser.model.data;

public class FontSizeBean {
	private int mValue;
	private String mTitle;

	public int getValue() {
		return mValue;
	}

	public void setValue(int value) {
		mValue = value;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}
}
