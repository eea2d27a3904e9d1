/*
 * Holds the JSON field names shared by the response parsers, plus the flag values for the encrypt
 * field. The base getData and its overrides read the envelope keys, GDTAdJsonParserUtils reads the
 * ad keys, and each parser's creatBean reads its item keys. Several names, such as type, index and
 * url, are read by more than one parser, so changing one value affects every parser that reads it.
 */
package com.lorlenix.browser.netinterface.parser;

/**
 * 存放 json key constants
 */
public class JsonConstants {
    /**
     * Envelope keys: success, encrypt and data sit on the response root, while timestamp, state
     * and list sit inside the decoded data object; the ad parser reads success and state from its
     * root instead.
     */
    public static final String ENCRYPT = "encrypt";
    public static final String SUCCESS = "success";
    public static final String DATA = "data";
    public static final String LIST = "list";
    public static final String TIMESTAMP = "timestamp";
    public static final String STATE = "state";
    public static final String VEDIO = "vedio";
    public static final String TEXT_COLOR = "textcolor";

    public static final String KEY_WORD = "keyword";
    public static final String ITEMS = "items";
    /**
     * Hot site items use sort for both their id and their sort order.
     */
    public static final String SORT = "sort";
    /**
     * name gives both the hot site name and the suggestion keyword.
     */
    public static final String NAME = "name";
    public static final String URL = "url";
    public static final String OPEN_TYPE = "openType";
    public static final String PACKAGENAME = "packageName";
    public static final String APKURL = "apkUrl";
    public static final String ICON = "icon";
    public static final String OPERATION = "operation";
    public static final String ENABLED = "enabled";


    /**
     * Banner item keys; ITEMID's value is the plain id field, which is parsed as an integer.
     */
    public static final String ITEMID = "id";
    public static final String STATISTICSURL = "statisticsUrl";
    public static final String IMAGE = "image";
    public static final String CODE = "code";


    /**
     * Upgrade item keys; versioncode is read as a string and converted with Integer.parseInt.
     */
    public static final String UPDATE_LOG = "update_log";
    public static final String TYPE = "type";
    public static final String VERSION = "version";
    public static final String VERSION_NAME = "versionname";  //应用版本名称
    public static final String VERSION_CODE = "versioncode";  //应用版本号
    public static final String APK_SIZE = "apk_size";
    public static final String APK_URL = "apk_url";

    public static final String MD5 = "md5";

    public static final String AQI = "aqi";
    public static final String SUGGESTION = "suggestion";
    public static final String CITYID = "cityid";
    public static final String CITY = "city";
    public static final String CURTEMP = "curTemp";
    public static final String TODAY = "today";
    public static final String FORECAST = "forecast";
    public static final String DATE = "date";
    public static final String WEEK = "week";
    public static final String DAY_ICONURL = "day_iconurl";
    public static final String NIGHT_ICONURL = "night_iconurl";
    public static final String HIGHTEMP = "hightemp";
    public static final String LOWTEMP = "lowtemp";
    public static final String FENGLI = "fengli";
    public static final String FENGXIANG = "fengxiang";
    public static final String INFO = "info";
    public static final String OTHERNAME = "otherName";
    public static final String LEFTRIGHT = "leftright";
    public static final String UPDOWN = "updown";

    public static final String WEBEYE_SWITCH = "webeye_switch";//广告开关
    public static final String GDT_SWITCH = "gdt_switch";
    public static final String GFMOB_SDK_SWITCH = "gfmob_sdk";
    public static final String OPEN_SCREEN = "open_screen";//开屏
    public static final String INSERT_SCREEN = "insert_screen";//插屏
    public static final String ROOT_SWITCH = "root_switch";//广告总开关
    public static final String MAIN_SWITCH = "main_switch";
    public static final String SWITCH = "switch";
    public static final String INFOFLOW = "infoflow";

    /**
     * ad_fmobi is an object on the ad response root; its adspace array holds one entry for each
     * AdItem.
     */
    public static final String AD_FMOBI = "ad_fmobi";//获取的广告
    public static final String ADSPACE = "adspace";//广告内容

    /**
     * Per-ad-space keys; creative names an array of creative objects.
     */
    public static final String AID = "aid";//广告id
    public static final String ADFORMAT = "adformat";//广告类型
    public static final String CREATIVE = "creative";//广告

    public static final String CID = "cid";
    public static final String INDEX = "index";
    public static final String SOURCE = "source";//广告来源
    public static final String BANNER = "banner";//广告banner
    public static final String HEIGHT = "height";
    public static final String WIDTH = "width";
    public static final String CREATIVE_URL = "creative_url";//广告elment图片的地址
    public static final String IMPRESSION = "impression";
    public static final String CLICK = "click";//click监测地址
    public static final String CLICKID = "clickid";
    public static final String EVENT = "event";
    public static final String EVENT_KEY = "event_key";
    public static final String EVENT_VALUE = "event_value";
    /**
     * Unlike the values around it, this one is a token delimited by %% rather than a field name.
     */
    public static final String REPLACE_CLICKID = "%%CLICKID%%";
    /**
     * Each tracking entry pairs a tracking_key int with a tracking_value array of strings.
     */
    public static final String TRACKING = "tracking";
    public static final String TRACKING_KEY = "tracking_key";
    public static final String TRACKING_VALUE = "tracking_value";

    public static final String ADMARK = "admark";
    public static final String AD_NATIVE = "ad_native";

    public static final String ACTION_TYPE = "action_type";
    public static final String TEMPLATE_ID = "template_id";
    public static final String INDEX_VALUE = "index_value";
    public static final String REQUIRED_FIELD = "required_field";
    public static final String REQUIRED_VALUE = "required_value";
    public static final String DSTLINK = "dstlink";

    public static final String SHOW_URL = "showUrl";
    public static final String ICON_URL = "iconUrl";
    public static final String GROUP = "group";
    public static final String DETAILS = "details";
    public static final String FINAL_URL = "finalUrl";
    public static final String REAL_URL = "realUrl";
    public static final String IS_DEFAULT = "is_default";
    public static final String DELETABLE = "deleteable";
    public static final String DELAY_TIME = "delay_time";

    /**
     * Compared against encrypt: only 1 triggers decoding. optInt turns a missing field into 0, so
     * an absent flag behaves like ENCRYPT_FALSE.
     */
    public static final int ENCRYPT_TRUE = 1;
    public static final int ENCRYPT_FALSE = 0;


}
