/*
 * Describes a hot site entry with a name, url, icon and sort key, and lists of these sort
 * ascending by that key through compareTo. The name color exists in two independent forms: the raw
 * string from setNameColor and the parsed int from setNameColorValue. Setting one does not touch
 * the other.
 */
package com.lorlenix.browser.model.data;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.lorlenix.browser.utils.Tools;

public class HotSiteBean implements Comparable<HotSiteBean> {

	private int mId;
	private int mSort;
	private String mName;
	private String mUrl;
	private String mIconUrl;
	private String mNameColor;
	/**
	 * Used until setNameColorValue is called.
	 */
	private int mNameColorValue = Color.WHITE;
	private Bitmap mIcon;
	/**
	 * All bits are set, which is -1 as an int, rather than the 0 an unset field would hold.
	 */
	private int mOpenType = 0xffffffff;
	private String mPackageName;
	private String mApkUrl;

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
		// The result of Tools.parseColor replaces the white default, and mNameColor is left
		// unchanged.
		mNameColorValue = Tools.parseColor(color);
	}

	public Bitmap getIcon() {
		return mIcon;
	}

	public void setIcon(Bitmap icon) {
		this.mIcon = icon;
	}

	public int getOpenType() {
		return mOpenType;
	}

	public void setOpenType(int mOpenType) {
		this.mOpenType = mOpenType;
	}

	public String getmPackageName() {
		return mPackageName;
	}

	public void setmPackageName(String mPackageName) {
		this.mPackageName = mPackageName;
	}

	public String getmApkUrl() {
		return mApkUrl;
	}

	public void setmApkUrl(String mApkUrl) {
		this.mApkUrl = mApkUrl;
	}

	@Override
	public int compareTo(HotSiteBean next) {
		int nextSort = next.getSort();
		// Compares rather than subtracts, so extreme sort values cannot overflow. For example,
		// mSort 3 against 5 gives -1, 5 against 3 gives 1, and equal values give 0.
		return (mSort > nextSort) ? 1 : (mSort < nextSort ? -1 : 0);
	}
}
