/*
 * Holds one recommended URL with its title, icon URL, timestamp and operation code. It keeps three
 * URLs apart: getUrl and setUrl work on the real URL, while the show URL and final URL have their
 * own accessors. None of the three is derived from another.
 */
package com.lorlenix.browser.model.data;

public class RecommendUrlSetBean {

	private int mId;
	private String mTitle;
	private String mRealUrl;
	private String mShowUrl;
	private String mIconUrl;
	private String mFinalUrl;
	private int mOperation;
	private long mTimestamp;


	public int getId() {
		return mId;
	}

	public void setId(int id) {
		this.mId = id;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public String getUrl() {
		// Named getUrl, but returns mRealUrl.
		return mRealUrl;
	}

	public void setUrl(String url) {
		this.mRealUrl = url;
	}

	public String getShowUrl() {
		return mShowUrl;
	}

	public void setShowUrl(String showUrl) {
		this.mShowUrl = showUrl;
	}

	public String getIconUrl() {
		return mIconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.mIconUrl = iconUrl;
	}
	
	public long getTimestamp() {
		return mTimestamp;
	}

	public void setTimestamp(long timestamp) {
		this.mTimestamp = timestamp;
	}


	public int getOperation() {
		return mOperation;
	}


	public void setOperation(int operation) {
		this.mOperation = operation;
	}

	
	public String getFinalUrl() {
		return mFinalUrl;
	}


	public void setFinalUrl(String mFinalUrl) {
		this.mFinalUrl = mFinalUrl;
	}
}
