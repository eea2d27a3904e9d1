/*
 * Holds the details of one app update: version name and code, download URL, update notes, checksum
 * and size, plus the path of a local package file. It is Serializable, so a whole item can be
 * passed or written out as one object.
 */
package com.news.sdk.bean;

import java.io.Serializable;

public class AppUpItem implements Serializable {
	private String mVersionName;//版本名称
	private int mVersionCode;//版本号
	private String mUrl;//apk路径
	private String mInfo;//更新Log
	private String mMd5;//MD5验证码
	/**
	 * Kept as text exactly as it is set, never parsed into a number.
	 */
	private String			mApkSize;
	/**
	 * Stays null until setLocalApkPath is called, and is read back through getLoacalApkPath.
	 */
	private String			mLocalApkPath;
	
	public String      getVersionName() 
	{
		return mVersionName;
	}
	public void setVersionName(String mVersionName) 
	{
		this.mVersionName = mVersionName;
	}
	public int getVersionCode()
	{
		return mVersionCode;
	}
	public void setVersionCode(int mVersionCode) {
		this.mVersionCode = mVersionCode;
	}
	public String getApkUrl() {
		return mUrl;
	}
	public void setApkUrl(String mUrl) {
		this.mUrl = mUrl;
	}
	public String getUpdateInfo() {
		return mInfo;
	}
	public void setUpdateInfo(String mInfo) {
		this.mInfo = mInfo;
	}
	public String getApkSize() {
		return mApkSize;
	}
	public void setAPkSize(String size)
	{
		mApkSize = size;
	}
	/**
	 * @return 新版本的MD5
	 */
	public String getMd5()
	{
		return mMd5;
	}
	/**
	 * @param md5 新版本的MD5
	 */
	public void setMd5(String md5)
	{
		this.mMd5 = md5;
	} 
	public void setLocalApkPath(String filePath)
	{
		mLocalApkPath = filePath;
	}
	public String getLoacalApkPath()
	{
		return mLocalApkPath;
	}

}
