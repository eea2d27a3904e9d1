/*
 * Holds one entry in a suggestion list: a kind from SuggestType, a shown URL, a real URL, a title
 * and a keyword. Each of these is set independently through its own setter.
 */
package com.lorlenix.browser.model.data;

public class SuggestBean {

	public enum SuggestType {
		TYPE_URL_SET,
		TYPE_RECOMMEND_URL,
		TYPE_SEARCH_HISTORY,
		TYPE_SEARCH,
		TYPE_ADDRESS_SEARCH,
		TYPE_IMEGO,
		TYPE_KEY_WORD
	};  


	private int mId;
	private String mShowUrl;
	private String mRealUrl;
	private String mTitle;
	private String mKeyWord;
	/**
	 * A new bean reports TYPE_URL_SET until setType is called, so its type is null only if
	 * setType(null) is passed.
	 */
	private SuggestType mType = SuggestType.TYPE_URL_SET;

	
	public SuggestType getType() {
		return mType;
	}

	public void setType(SuggestType type) {
		this.mType = type;
	}

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		this.mId = id;
	}


	public String getShowUrl() {
		return mShowUrl;
	}

	public void setShowUrl(String showUrl) {
		this.mShowUrl = showUrl;
	}

	public String getRealUrl() {
		return mRealUrl;
	}

	public void setRealUrl(String realUrl) {
		this.mRealUrl = realUrl;
	}
	
	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	
	public String getKeyWord() {
		return mKeyWord;
	}

	public void setKeyWord(String keyWord) {
		this.mKeyWord = keyWord;
	}
}
