/*
 * Builds the default hot-site list from hotsite.properties, read through the base class's
 * getProperties. Entries use a count key and indexed keys such as id0, url0, name0 and icon0. Each
 * icon is loaded from the hotsiteIcon/ folder joined with its icon value. Every call rebuilds the
 * list and also keeps it in mHotSiteList.
 */
package com.lorlenix.browser.db;

import android.graphics.Bitmap;

import com.lorlenix.browser.model.data.HotSiteBean;
import com.lorlenix.browser.utils.ImageCacheUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class LocalHotSiteProvider extends LocalBaseProvider{
	
	private static final String KEY_ICON = "icon";
	private static final String KEY_NAME = "name";
	private static final String KEY_URL = "url";
	private static final String KEY_ID = "id";
	private static final String KEY_COUNT = "count";
	
	private static final String PATH_HOTSITE_PROPERTIES = "hotsite.properties";
	private static final String PATH_HOTSITE_ICON = "hotsiteIcon/";

	private List<HotSiteBean> mHotSiteList;
	private static LocalHotSiteProvider sInstance;
	
	public static LocalHotSiteProvider getInstance() {
		if(sInstance == null) {
			sInstance = new LocalHotSiteProvider();
		}
		
		return sInstance;
	}
	
	public List<HotSiteBean> getLocalHotSite() throws IOException {
		mHotSiteList = new ArrayList<HotSiteBean>();
		Properties localProperties = getLocalProperties();
		
		String localCount = localProperties.getProperty(KEY_COUNT);
		
		// A missing count key makes parseInt(null) throw NumberFormatException, which is not
		// caught here and leaves this method.
		int count = Integer.parseInt(localCount);
		
		for(int i = 0; i < count; i++) {
			HotSiteBean item = new HotSiteBean();
			
			String itemId = localProperties.getProperty(KEY_ID+i);
			String url = localProperties.getProperty(KEY_URL+i);			
			String name = localProperties.getProperty(KEY_NAME+i);
			String iconPath = localProperties.getProperty(KEY_ICON + i); 
			
			try {
				// A missing or non-numeric id is printed and skipped, leaving the default id, and
				// the item is still added.
				item.setId(Integer.parseInt(itemId));
			} catch (NumberFormatException e1) {
				e1.printStackTrace();
			}
			
			try {
				// For example, an icon2 value of "a.png" is loaded from "hotsiteIcon/a.png". If
				// loading fails, the item is kept without an icon.
				Bitmap icon = ImageCacheUtil.getPropertiesIcon(getLocalHotsiteIconPath() + iconPath);
				item.setIcon(icon);
			} catch (Exception e) {
				e.printStackTrace();
			}
			item.setName(name);
			item.setUrl(url);
			mHotSiteList.add(item);
		}
		
		return mHotSiteList;
	}
	
	private Properties getLocalProperties() throws IOException {
		return getProperties(PATH_HOTSITE_PROPERTIES);
	}
	
	private String getLocalHotsiteIconPath() {
		return PATH_HOTSITE_ICON;
	}
}
