/*
 * Enumerates the server endpoints, each holding a relative path that getUrl returns;
 * NetInterfaceManager passes these constants to RequestParams and switches on them to choose
 * version stamps.
 */
package org.jz.virtual.net;

public enum ServerApi {
		
			
	/**
	 * 版本升级
	 */
	APPUP("/fsapi/foldingspace/appup"),
	
	/**
	 * 开屏
	 */
	STARTPAGEAD("/fsapi/foldingspace/startpagead"),
	/**
	 * 应用中心列表广告
	 */
	APPLISTAD("/fsapi/foldingspace/applistad"),
	
	/**
	 * Banner
	 */
	BANNER("/fsapi/foldingspace/banner"),

	/**
	 * 统计启动折叠空间
	 */
	STATISTICS_START_UP("/fsapi/foldingspace/containerlc"),

	/**
	 * 统计打开插件
	 */
	STATISTICS_OPEN_APP("/fsapi/foldingspace/containerapplc");

	private String mUrl; 
	
	
	private ServerApi(String url){
		mUrl = url;
	}
	
	public String getUrl(){
		return mUrl;
	}
	
}
