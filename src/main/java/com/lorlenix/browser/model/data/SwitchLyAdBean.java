/*
 * Holds ad switch values and ad key strings as received, and is Serializable so it can be stored
 * or passed as a whole. Each switch is an int, and each getter returns the stored value unchanged.
 * The rule that a main switch of 0 turns everything off is not applied here, so callers must check
 * getMainSwitch before any other switch. The key strings are held independently of the switches.
 */
package com.lorlenix.browser.model.data;

import java.io.Serializable;

/**
 * 当mainSwitch为0时，所有开关全部关闭 
 * 当mainSwitch为1时，其他开关对应的广告可以正常下发。 
 * (0:关闭   1开启) 
 */
public class SwitchLyAdBean implements Serializable{
	
	/**
	 * Every int field starts at 0, the off value, so a bean that was never filled reports
	 * everything off.
	 */
	private int mainSwitch;
	private int splashSwitch;
	private int nativeSwitch;
	private int bannerSwitch;
	private int insertScreenSwitch;
	private int videoSwitch;
	/**
	 * Null until set, and nothing here ties a key to its switch being on.
	 */
	private String splashKey;
	private String bannerKey;
	private String native1;
    /**
     * The three native keys are stored separately, and none falls back to another when it is null.
     */
    private String native2;
    private String native3;
	/**
	 * 0:Off,1:On
	 */
	public int getMainSwitch() {
		return mainSwitch;
	}
	
	public void setMainSwitch(int mainSwitch) {
		this.mainSwitch = mainSwitch;
	}
	/** 0:Off,1:On */
	public int getSplashSwitch() {
		return splashSwitch;
	}
	
	public void setSplashSwitch(int splashSwitch) {
		this.splashSwitch = splashSwitch;
	}
	/** 0:Off,1:On */
	public int getNativeSwitch() {
		return nativeSwitch;
	}
	
	public void setNativeSwitch(int nativeSwitch) {
		this.nativeSwitch = nativeSwitch;
	}
	/** 0:Off,1:On */
	public int getBannerSwitch() {
		return bannerSwitch;
	}
	
	public void setBannerSwitch(int bannerSwitch) {
		this.bannerSwitch = bannerSwitch;
	}
	/** 0:Off,1:On */
	public int getInsertScreenSwitch() {
		return insertScreenSwitch;
	}
	
	public void setInsertScreenSwitch(int insertScreenSwitch) {
		this.insertScreenSwitch = insertScreenSwitch;
	}
	/** 0:Off,1:On */
	public int getVideoSwitch() {
		return videoSwitch;
	}
	
	public void setVideoSwitch(int videoSwitch) {
		this.videoSwitch = videoSwitch;
	}
	
	/** 开屏Key*/
	public String getSplashKey() {
		return splashKey;
	}
	
	public void setSplashKey(String splashKey) {
		this.splashKey = splashKey;
	}
	
	/** Banner Key*/
	public String getBannerKey() {
		return bannerKey;
	}
	
	public void setBannerKey(String bannerKey) {
		this.bannerKey = bannerKey;
	}
	
	/** 原生广告Key1*/
	public String getNative1() {
		return native1;
	}
	
	public void setNative1(String native1) {
		this.native1 = native1;
	}
	
	/** 原生广告Key2*/
	public String getNative2() {
		return native2;
	}
	
	public void setNative2(String native2) {
		this.native2 = native2;
	}
	
	/** 原生广告Key3*/
	public String getNative3() {
		return native3;
	}
	
	public void setNative3(String native3) {
		this.native3 = native3;
	}
	
}
