/*
 * Pairs an integer value with a display title for one font size choice.
 */
package com.news.sdk.bean;

public class FontSizeBean {

	private int mValue;
	private String mTitle;
	
	public int getValue() {
		return mValue;
	}
	public void setValue(int mValue) {
		this.mValue = mValue;
	}
	public String getTitle() {
		return mTitle;
	}
	public void setTitle(String mTitle) {
		this.mTitle = mTitle;
	}
}
