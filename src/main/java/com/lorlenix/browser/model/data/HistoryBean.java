/*
 * Holds one browsing history entry and serves it through the same Select methods that BookMarkBean
 * implements, with plain getters and setters for id, title, url, icon, time and operation.
 */
package com.lorlenix.browser.model.data;

import android.graphics.Bitmap;

import com.lorlenix.browser.activity.Select;

public class HistoryBean implements Select {
	private int mId;
	private String mTitle;
	private String mUrl;
	private int mOperation;
	private Bitmap mIcon;
	private long mLastModityTime;

	@Override
	public int getId() {
		return mId;
	}

	public void setId(int id) {
		this.mId = id;
	}

	@Override
	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	@Override
	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		this.mUrl = url;
	}

	public long getLastModityTime() {
		return mLastModityTime;
	}

	public void setLastModityTime(long lastModityTime) {
		this.mLastModityTime = lastModityTime;
	}

	@Override
	public Bitmap getIcon() {
		return mIcon;
	}

	public void setIcon(Bitmap icon) {
		this.mIcon = icon;
	}
	
	public int getOperation() {
		return mOperation;
	}

	public void setOperation(int operation) {
		this.mOperation = operation;
	}

	@Override
	public int isFolder() {
		// Always 0, so a history entry is never reported as a folder.
		return 0;
	}

	@Override
	public int getParent() {
		// Always 0, so every history entry reports the same parent through Select.
		return 0;
	}
}
