/*
 * Describes a page saved for offline reading: its source url and title, local path, save time,
 * file size and icon, plus a JSON object of extra name/value pairs. getmExtraInfo or putExtra
 * creates the extra object lazily, so the getter never returns null, and toString includes it.
 */
package com.lorlenix.browser.model.data;

import android.graphics.Bitmap;

import org.json.JSONException;
import org.json.JSONObject;

public class OffLineBean {

	private int mId;
	private String mTitle;
	private String mUrl;
	private String mLocalPath;
	private Bitmap mIcon;
	private int mOperation;
	private long mSaveTime;
	private String mFileSize; 

	/**
	 * Null until first read or written. setmExtraInfo may set it back to null, and the next get or
	 * put then creates a fresh empty object.
	 */
	private JSONObject mExtraInfo;


	public String getmFileSize() {
		return mFileSize;
	}

	public void setmFileSize(String filesize) {
		this.mFileSize = filesize;
	}

	public int getmOperation() {
		return mOperation;
	}

	public void setmOperation(int mOperation) {
		this.mOperation = mOperation;
	}
	public int getmId() {
		return mId;
	}

	public void setmId(int mId) {
		this.mId = mId;
	}

	public String getmTitle() {
		return mTitle;
	}

	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public String getmUrl() {
		return mUrl;
	}

	public void setmUrl(String mUrl) {
		this.mUrl = mUrl;
	}

	public String getmLocalPath() {
		return mLocalPath;
	}

	public void setmLocalPath(String mLocalPath) {
		this.mLocalPath = mLocalPath;
	}
	
	public long getmSaveTime() {
		return mSaveTime;
	}

	public void setmSaveTime(long mSaveTime) {
		this.mSaveTime = mSaveTime;
	}
	

	public Bitmap getmIcon() {
		return mIcon;
	}

	public void setmIcon(Bitmap mIcon) {
		this.mIcon = mIcon;
	}

	public JSONObject getmExtraInfo() {
		// Creates the object on first access so callers can add to it without a null check.
		if(mExtraInfo == null) {
			mExtraInfo = new JSONObject();
		}
		return mExtraInfo;
	}

	public void setmExtraInfo(JSONObject mExtraInfo) {
		this.mExtraInfo = mExtraInfo;
	}
	
	public void putExtra(String name,String value) {
		if(mExtraInfo == null) {
			mExtraInfo = new JSONObject();
		}
		// Any JSONException from put is printed and dropped, so the caller gets no signal that the
		// pair was not stored.
		try {
			mExtraInfo.put(name, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public String toString() {
		// Calls getmExtraInfo rather than reading the field, so printing a bean with no extras
		// creates and keeps an empty object and prints {}.
		return "mId="+mId+"=mTitle="+mTitle+"=mUrl="+mUrl+"mLocalPath="+mLocalPath+"=mSaveTime="+mSaveTime+"--mExtraInfo--"+getmExtraInfo().toString()+"--filesize--"+mFileSize;
	}
}
