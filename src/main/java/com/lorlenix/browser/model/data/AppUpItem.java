package com.lorlenix.browser.model.data;

import java.io.Serializable;

/**
 * Kept whole by Java serialization, including the local APK path. No serialVersionUID is declared,
 * so changing the fields changes the computed one.
 */
public class AppUpItem implements Serializable {
	/**
	 * Kept as a string, exactly as given, not as a byte count.
	 */
	private String mApkSize;
	private String mVersionName;
	private int mVersionCode;
	private String mUrl;
	private String mInfo;
	private String mMd5;
	
	private String mLocalApkPath;

	/**
	 * @return the versionName
	 */
	public String getVersionName() {
		return mVersionName;
	}

	/**
	 * @param versionName
	 *            the versionName to set
	 */
	public void setVersionName(String versionName) {
		mVersionName = versionName;
	}

	/**
	 * @return the versionCode
	 */
	public int getVersionCode() {
		return mVersionCode;
	}

	/**
	 * @param versionCode
	 *            the versionCode to set
	 */
	public void setVersionCode(int versionCode) {
		mVersionCode = versionCode;
	}

	/**
	 * @return the url
	 */
	public String getApkUrl() {
		return mUrl;
	}

	/**
	 * @param url
	 *            the url to set
	 */
	public void setApkUrl(String url) {
		mUrl = url;
	}

	/**
	 * @return the info
	 */
	public String getUpdateInfo() {
		return mInfo;
	}

	/**
	 * @param info
	 *            the info to set
	 */
	public void setUpdateInfo(String info) {
		mInfo = info;
	}

	/**
	 * @return the mApkSize
	 */
	public String getApkSize() {
		return mApkSize;
	}

	/**
	 * @param apkSize
	 *            the apkSize to set
	 */
	public void setAPkSize(String apkSize) {
		this.mApkSize = apkSize;
	}

	/**
	 * @return the md5
	 */
	public String getMd5() {
		return mMd5;
	}

	/**
	 * @param md5
	 *            the md5 to set
	 */
	public void setMd5(String md5) {
		this.mMd5 = md5;
	}

	/**
	 * Null until set, since nothing else here assigns it.
	 */
	public void setLocalApkPath(String filePath) {
		mLocalApkPath = filePath;
	}

	public String getLoacalApkPath() {
		return mLocalApkPath;
	}
}
