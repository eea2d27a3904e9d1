/*
 * Describes a website entry with a name, url, icon and sort key, and orders lists of entries
 * ascending by that key. As in HotSiteBean, the name color is kept as a raw string and,
 * separately, as an int parsed by Tools.parseColor that starts as white.
 */
package com.lorlenix.browser.model.data;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.lorlenix.browser.utils.Tools;

public class WebSiteBean implements Comparable<WebSiteBean> {

	private int mId;
	private int mSort;
	private String mName;
	private String mUrl;
	private String mNameColor;
	private int mNameColorValue = Color.WHITE;
	private String mIconUrl;
	private Bitmap mIcon;

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		this.mId = id;
	}

	public int getSort() {
		return mSort;
	}

	public void setSort(int sort) {
		this.mSort = sort;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		this.mUrl = url;
	}

	public String getIconUrl() {
		return mIconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.mIconUrl = iconUrl;
	}

	public String getNameColor() {
		return mNameColor;
	}

	public void setNameColor(String textColor) {
		this.mNameColor = textColor;
	}

	public int getNameColorValue() {
		return mNameColorValue;
	}

	public void setNameColorValue(String color) {
		// Only mNameColorValue changes; a later getNameColor still returns whatever setNameColor
		// stored.
		mNameColorValue = Tools.parseColor(color);
	}

	public Bitmap getIcon() {
		return mIcon;
	}

	public void setIcon(Bitmap icon) {
		this.mIcon = icon;
	}

	@Override
	public int compareTo(WebSiteBean next) {
		int nextSort = next.getSort();
		// Compares rather than subtracts, so extreme sort values cannot overflow. For example,
		// sort 7 against 2 returns 1, so the entry with sort 2 comes first.
		return mSort > nextSort ? 1 : (mSort < nextSort ? -1 : 0);
	}

}
