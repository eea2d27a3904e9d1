/*
 * Carries one online app entry parsed as a ResponseSubBean: id, item id, title, URLs, icon,
 * display priority, timestamp, open type, package name and apk url. Most members are plain getters
 * and setters. The exceptions are getUrl and setUrl, which read and write mRealUrl, and the
 * deletable flag, which is stored as an int but also offered as a boolean.
 */
package com.lorlenix.browser.model.data;

import android.graphics.Bitmap;

public class OnlineAppItem extends ResponseSubBean {

   private int mId;
   private int mItemId;
   private int mOperation;
   private String mTitle;
   /**
    * Backs getUrl and setUrl. mFinalUrl is a separate field that changes only through setFinalUrl.
    */
   private String mRealUrl;
   private String mIconUrl;
   private long mTimestamp;
   private Bitmap mIcon;   
   private int mDisplayPriority;
   /**
    * Stays false until setHideInChoose is called.
    */
   private boolean mIsHideInChoose;
   /**
    * Starts at 1, so a new item counts as deletable until it is set to 0.
    */
   private int mDeleteble = 1;
   private String mFinalUrl;
   /**
    * All bits are set, which is -1 as an int, until setOpenType is called.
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

	public int getItemId() {
		return mItemId;
	}

	public void setItemId(int mItemId) {
		this.mItemId = mItemId;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public String getUrl() {
		return mRealUrl;
	}

	public void setUrl(String url) {
		this.mRealUrl = url;
	}

	public Bitmap getIcon() {
		return mIcon;
	}

	public void setIcon(Bitmap icon) {
		this.mIcon = icon;
	}

	public String getIconUrl() {
		return mIconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.mIconUrl = iconUrl;
	}


	public int getOperation() {
		return mOperation;
	}


	public void setOperation(int operation) {
		this.mOperation = operation;
	}

	
	public int getDisplayPriority() {
		return mDisplayPriority;
	}


	public void setDisplayPriority(int displayPriority) {
		this.mDisplayPriority = displayPriority;
	}


	public boolean isDeleteble() {
		// Any nonzero value counts as true: 1 or 2 give true, and only 0 gives false.
		return (mDeleteble == 0) ? false : true;
	}

	public int getDeleteble() {
		return mDeleteble;
	}

	public void setDeleteble(int deleteble) {
		this.mDeleteble = deleteble;
	}


	public long getTimestamp() {
		return mTimestamp;
	}


	public void setTimestamp(long timestamp) {
		this.mTimestamp = timestamp;
	}

	public boolean isHideInChoose() {
		return mIsHideInChoose;
	}

	public void setHideInChoose(boolean isHideInChoose) {
		mIsHideInChoose = isHideInChoose;
	}
	
	public String getFinalUrl() {
		return mFinalUrl;
	}

	public void setFinalUrl(String mFinalUrl) {
		this.mFinalUrl = mFinalUrl;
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
}
