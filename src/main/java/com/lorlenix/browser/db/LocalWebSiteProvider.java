/*
 * Builds the default web-site list from the properties resource named "website", read through the
 * base class's getProperties. Entries use a count key plus indexed id, url, name and icon keys.
 * Each icon is loaded from websiteIcon/ joined with its icon value. Every call rebuilds the list
 * and keeps it in mWebSiteList.
 */
package com.lorlenix.browser.db;

import android.graphics.Bitmap;

import com.lorlenix.browser.model.data.WebSiteBean;
import com.lorlenix.browser.utils.ImageCacheUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class LocalWebSiteProvider extends LocalBaseProvider{
	
	private static final String KEY_ICON = "icon";
	private static final String KEY_NAME = "name";
	private static final String KEY_URL = "url";
	private static final String KEY_ID = "id";
	private static final String KEY_COUNT = "count";
	
	/**
	 * Passed to getProperties exactly as written, without the .properties suffix the other
	 * providers use.
	 */
	private static final String PATH_WEBSITE_PROPERTIES = "website";
	private static final String PATH_WEBSITE_ICON = "websiteIcon/";

	private List<WebSiteBean> mWebSiteList;
	private static LocalWebSiteProvider sInstance;
	
	public static LocalWebSiteProvider getInstance() {
		if(sInstance == null) {
			sInstance = new LocalWebSiteProvider();
		}
		
		return sInstance;
	}
	
	public List<WebSiteBean> getLocalWebSite() throws IOException {
		mWebSiteList = new ArrayList<WebSiteBean>();
		Properties localProperties = getLocalProperties();
		
		String localCount = localProperties.getProperty(KEY_COUNT);
		
		// A missing count key throws NumberFormatException, which is not caught and leaves this
		// method.
		int count = Integer.parseInt(localCount);
		
		for(int i = 0; i < count; i++) {
			WebSiteBean item = new WebSiteBean();
			
			String itemId = localProperties.getProperty(KEY_ID+i);
			String url = localProperties.getProperty(KEY_URL+i);			
			String name = localProperties.getProperty(KEY_NAME+i);
			String iconPath = localProperties.getProperty(KEY_ICON + i); 
			
			try {
				// A missing or non-numeric id is printed and skipped, and the item is still added.
				item.setId(Integer.parseInt(itemId));
			} catch (NumberFormatException e1) {
				e1.printStackTrace();
			}
			
			try {
				// For example, icon0 = "c.png" loads "websiteIcon/c.png". If that fails, the item
				// is left without an icon.
				Bitmap icon = ImageCacheUtil.getPropertiesIcon(getLocalWebsiteIconPath() + iconPath);
				item.setIcon(icon);
			} catch (Exception e) {
				e.printStackTrace();
			}
			item.setName(name);
			item.setUrl(url);
			mWebSiteList.add(item);
		}
		
		return mWebSiteList;
	}
	
	private Properties getLocalProperties() throws IOException {
		return getProperties(PATH_WEBSITE_PROPERTIES);
	}
	
	private String getLocalWebsiteIconPath() {
		return PATH_WEBSITE_ICON;
	}
}
