/*
 * Holds one user's profile: ids, nickname, avatar link, gender, token info, score, an isFormal
 * flag and a key stored through setBaiduReadKey. Every field is a plain value with a direct getter
 * and setter. Because the class is Serializable and no field is transient, a non-null
 * mUserTokenInfo is serialized along with it and must itself be serializable.
 */
package com.news.sdk.bean;

import java.io.Serializable;

public class UserInfoBean implements Serializable
{
	/**
	 * Values for isFormal; a new instance starts as TYPE_FORMAL.
	 */
	public static int TYPE_FORMAL = 0;
	public static int TYPE_USER = 1;

	private String mOpenId;
	private String mUserId;
	private String mNickName;
	private String mIconUrl;
	private String mGender;//用户性别
	private UserTokenInfo mUserTokenInfo;
	private int isFormal = TYPE_FORMAL;//是否为正常用户获取的值，0-正常，1-没用用户信息
	private int mUserSocre;
	private String mBaiduSecretKey = "";
	
	public String getOpenId() {
		return mOpenId;
	}
	public void setOpenId(String mOpenId) {
		this.mOpenId = mOpenId;
	}
	public String getUserId() {
		return mUserId;
	}
	public void setUserId(String userId) {
	    this.mUserId = userId;
	}
	public String getGender() {
		return mGender;
	}
	public void setGender(String mSex) {
		this.mGender = mSex;
	}
	public String getIconUrl() {
		return mIconUrl;
	}
	public void setIconUrl(String iconUrl) {
		this.mIconUrl = iconUrl;
	}
	public String getNickName() {
		return mNickName;
	}
	public void setNickName(String nickName) {
		this.mNickName = nickName;
	}
	
	/**
	 * These accessors keep the m prefix in their names, unlike the other accessors in this class.
	 */
	public UserTokenInfo getmUserTokenInfo() {
		return mUserTokenInfo;
	}
	public void setmUserTokenInfo(UserTokenInfo mUserTokenInfo) {
		this.mUserTokenInfo = mUserTokenInfo;
	}
	public int getUserSocre() {
		return mUserSocre;
	}
	public void setUserSocre(int mUserSocre) {
		this.mUserSocre = mUserSocre;
	}
	public int getIsFormal() {
		return isFormal;
	}
	public void setIsFormal(int isFormal) {
		this.isFormal = isFormal;
	}
	/**
	 * Writes mBaiduSecretKey; the accessor names differ from the field name.
	 */
	public void setBaiduReadKey(String secretKey) {
		this.mBaiduSecretKey = secretKey;
		
	}
	public String getBaiduReadKey()
	{
		return this.mBaiduSecretKey;	
	}
	@Override
	public String toString() {
		// Builds label and value pairs in a fixed order. The token info goes through its own
		// toString, and mUserSocre is not included.
		return new StringBuilder().append("mOpenId :").append(mOpenId)
		.append("mUserId :").append(mUserId)
		.append("isFormal :").append(isFormal)
		.append("mBaiduSecretKey :").append(mBaiduSecretKey)
		.append("mGender :").append(mGender)
		.append("mIconUrl :").append(mIconUrl)
		.append("mNickName :").append(mNickName)
		.append("mUserTokenInfo :").append(mUserTokenInfo)
		.toString();
	}


}
