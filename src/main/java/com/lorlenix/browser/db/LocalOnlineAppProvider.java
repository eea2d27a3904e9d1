/*
 * Builds online-app item lists from one of three bundled properties files, normal, unicom or
 * mobile, each paired with its own icon folder. All three public getters create a fresh list and
 * fill it through createItems. Entries use a count key plus indexed keys such as id0, url0,
 * title0, icon0 and deleteable0. Each item also receives a display priority taken from
 * preferences.
 */
package com.lorlenix.browser.db;

import android.graphics.Bitmap;

import com.lorlenix.browser.model.data.OnlineAppItem;
import com.lorlenix.browser.utils.ImageCacheUtil;
import com.lorlenix.browser.utils.Log;
import com.lorlenix.browser.utils.PreferanceUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class LocalOnlineAppProvider extends LocalBaseProvider{
	
	private static final String KEY_ICON = "icon";
	private static final String KEY_TITLE = "title";
	private static final String KEY_URL = "url";
	private static final String KEY_ID = "id";
	private static final String KEY_COUNT = "count";
	private static final String KEY_DELETEABLE = "deleteable";
	
	private static final String PATH_MOBILE_ONLINEAPP_PROPERTIES = "mobile.properties";
	private static final String PATH_MOBILE_ONLINEAPP_IMAGES = "mobileIcon/";
	
	private static final String PATH_UNICOM_ONLINEAPP_PROPERTIES = "unicom.properties";
	private static final String PATH_UNICOM_ONLINEAPP_IMAGES = "unicomIcon/";
	
	private static final String PATH_ONLINEAPP_PROPERTIES = "onlineapp.properties";
	private static final String PATH_ONLINEAPP_IMAGES = "onlineappIcon/";
	
	private static final String TAG = "LocalOnlineAppProvider";
	
	private static LocalOnlineAppProvider sInstance;
	
	public static LocalOnlineAppProvider getInstance() {
		if(sInstance == null) {
			sInstance = new LocalOnlineAppProvider();
		}
		
		return sInstance;
	}
	
	public List<OnlineAppItem> getLocalNormalItems() throws IOException {
		List<OnlineAppItem> onlineAppItems = new ArrayList<OnlineAppItem>();
		Properties propertiesFile = getLocalNormalProperties();
		String propertiesIconPath = getPropertiesIconPath();
		createItems(propertiesFile, propertiesIconPath ,onlineAppItems);
		return onlineAppItems;
	}
	
	public List<OnlineAppItem> getLocalUnicomItem() throws IOException {
		List<OnlineAppItem> onlineAppItems = new ArrayList<OnlineAppItem>();
		Properties propertiesFile = getLocalUnicomProperties();
		String propertiesIconPath = getUnicomPropertiesIconPath();
		createItems(propertiesFile, propertiesIconPath ,onlineAppItems);
		return onlineAppItems;
	}
	
	public List<OnlineAppItem> getLocalMobileItem() throws IOException {
		List<OnlineAppItem> onlineAppItems = new ArrayList<OnlineAppItem>();
		Properties propertiesFile = getLocalMobileProperties();
		String propertiesIconPath = getMobilePropertiesIconPath();
		createItems(propertiesFile, propertiesIconPath ,onlineAppItems);
		return onlineAppItems;
	}

	private void createItems(Properties propertiesFile, String propertiesIconPath, List<OnlineAppItem> onlineAppItems) {
		// A missing count key throws NumberFormatException, which is not caught and leaves through
		// the public getter. Items are appended to the caller's list.
		int count = Integer.parseInt(propertiesFile.getProperty(KEY_COUNT));
		
		for(int i = 0; i < count; i++) {
			OnlineAppItem item = new OnlineAppItem();
			
			String itemId = propertiesFile.getProperty(KEY_ID+i);
			String url = propertiesFile.getProperty(KEY_URL+i);			
			String title = propertiesFile.getProperty(KEY_TITLE+i);
			String iconPath = propertiesFile.getProperty(KEY_ICON + i);
			String deleteble = propertiesFile.getProperty(KEY_DELETEABLE + i); 
			
			try {
				// A bad id is printed and the item is kept with its default id.
				item.setItemId(Integer.parseInt(itemId));
			} catch (NumberFormatException e1) {
				e1.printStackTrace();
			}
			
			try {
				// For example, icon1 = "b.png" in the unicom file loads "unicomIcon/b.png". If
				// that fails, the item has no icon.
				Bitmap icon = ImageCacheUtil.getPropertiesIcon(propertiesIconPath + iconPath);
				item.setIcon(icon);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			// The priority read from preferences is put on the item and then passed to
			// saveAutoDisplayPriority.
			int displayPriority = PreferanceUtil.getAutoDisplayPriority();
			item.setDisplayPriority(displayPriority);
			PreferanceUtil.saveAutoDisplayPriority(displayPriority);
			item.setTitle(title);
			item.setUrl(url);
			// The final URL starts out equal to the listed URL.
			item.setFinalUrl(url);
			try {
				// deleteable is read as an integer. A missing or non-numeric value is printed and
				// leaves the item's default.
				item.setDeleteble(Integer.parseInt(deleteble));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			onlineAppItems.add(item);
			Log.d(TAG, "getLocalOnlineapps url = " + url + ", title = " + title + ", displayPriority = " + displayPriority+", itemId = "+itemId);
		}
	}
	
	private Properties getLocalNormalProperties() throws IOException {
		return getProperties(PATH_ONLINEAPP_PROPERTIES);
	}
	
	private String getPropertiesIconPath() {
		return PATH_ONLINEAPP_IMAGES;
	}
	
	private Properties getLocalUnicomProperties() throws IOException {
		return getProperties(PATH_UNICOM_ONLINEAPP_PROPERTIES);
	}
	
	private String getUnicomPropertiesIconPath() {
		return PATH_UNICOM_ONLINEAPP_IMAGES;
	}
	
	private Properties getLocalMobileProperties() throws IOException {
		return getProperties(PATH_MOBILE_ONLINEAPP_PROPERTIES);
	}
	
	private String getMobilePropertiesIconPath() {
		return PATH_MOBILE_ONLINEAPP_IMAGES;
	}
}
