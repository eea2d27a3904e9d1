package com.lorlenix.browser.netinterface.jshandler;

public class JSHandlerConstants {

	/**
	 * Every bridge call must start with this prefix; JSHandlerManager strips it before splitting
	 * on DELIMITER.
	 */
	public static final String JSHEARDER = "gn://";
	public static final String KEY_SELECT = "select";
	public static final String KEY_GOTO_BOOKMARK = "frombookmark";
	public static final String KEY_INSERT = "insert";
	public static final String KEY_TIPS = "tips";
	
	public static final String URL = "url"; 
	public static final String APPID = "appid"; 
	public static final String TITLE = "title"; 
	public static final String ICON = "icon"; 
	
	/**
	 * Codes written to the result field of a reply: 0 means success and 1 means failure.
	 */
	public static final int OPERATION_SUCCESS = 0; 
	public static final int OPERATION_FAILURE = 1; 
	
	/**
	 * 返回消息的代号长度
	 */
	public static final int LENGTH_HANDLERMESSAGE = 2;
	
	public static final String EQUAL_SIGN = "=";
	public static final String QUESTION_MARK = "?";
	public static final String DELIMITER = "/";
	public static final String CONNECTOR = "&";
	/**
	 * 字符集
	 */
	public static final String CHARSET = "utf-8";
	public static final String JSERR_MSG_URL_EMPTY = "url is null ! ";
	public static final String JSERR_MSG_OFF_NET = "off net";
	public static final String JSERR_MSG_ONLINEAPP_IS_FULL = "onlineapp is full";
	//模块标识 
    public static final String JSHANDLE_ONLINEAPP = "GNNavSiteData";
    /**
     * JSHandlerManager maps only JSHANDLE_ONLINEAPP to a handler. This name matches the window
     * object that the injected scripts call.
     */
    public static final String JSHANDLE_HTML = "HtmlStatisticJSInterface";
    
    public static final String JSERR_MSG_INVALID_PARAMETERS = "invalid parameters";

	public static final String JSERR_MSG_GET_DATA_EXCEPTION = "Get data exception";
    
    public static final String RESULT = "result";
    public static final String DATA = "data";
    
    public static final String RESULT_BOOKMARK = "start bookmark";
}
