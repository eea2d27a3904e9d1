/*
 * Collects query fields for one ServerApi endpoint and turns them into a signed GET URL, and keeps
 * a separate map of unencoded POST data. putValue and every add method pass non-empty values
 * through AESEncryptUtil.encoderByDES before storing them, so the GET map holds only encoded
 * values. getUrl joins the server URL, the endpoint path and a query of &-joined pairs, followed
 * by a sig computed over those pairs. Fields sit in HashMaps, so a repeated key overwrites the
 * earlier value, and pair order follows the map's iteration.
 */
package com.lorlenix.browser.netinterface;

import android.content.Context;
import android.text.TextUtils;

import com.lorlenix.browser.support.PlatformUtils;
import com.lorlenix.browser.utils.AESEncryptUtil;
import com.lorlenix.browser.utils.AndroidUtils;
import com.lorlenix.browser.utils.ChannelUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

@SuppressWarnings("unused")
public class RequestParams {

    private static final String LOGTAG = "RequestParams";

    private ServerApi mServerApi;
    /**
     * Encoded GET values keyed by parameter name.
     */
    private HashMap<String, String> mGetParams;
    /**
     * POST values stored exactly as given.
     */
    private HashMap<String, String> mPostParams;

    /**
     * Client type sent as clienttype on every request that calls addType.
     */
    private static final String TYPE_BROWSER = "0";

    public RequestParams(ServerApi serverApi) {
        mServerApi = serverApi;
        mGetParams = new HashMap<>();
        mPostParams = new HashMap<>();
    }

    /**
     * Skips an empty key or value, so optional fields such as keyword or street are left out of
     * the query rather than sent blank.
     */
    public void putValue(String key, String value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            String values = AESEncryptUtil.encoderByDES(value);
            mGetParams.put(key, values);
        }
    }

    private String getValue(String key) {
        return mGetParams.get(key);
    }

    public void addChannel(Context context) {
        String channel = ChannelUtil.getChannelCode(context);
        if (!TextUtils.isEmpty(channel)) {
            channel = AESEncryptUtil.encoderByDES(channel);
            mGetParams.put(RequestConstants.CHANNEL, channel);
        }
    }

    public void addImei(Context context) {
        String imei = PlatformUtils.getImei(context);
        if (!TextUtils.isEmpty(imei)) {
            imei = AESEncryptUtil.encoderByDES(imei);
            mGetParams.put(RequestConstants.IMEI, imei);
        }
    }

    public void addAppVersion() {
        String appversion = PlatformUtils.getBrowserVersion();
        if (!TextUtils.isEmpty(appversion)) {
            appversion = AESEncryptUtil.encoderByDES(appversion);
            mGetParams.put(RequestConstants.APP_VERSION, appversion);
        }
    }

    public void addPkName(Context context) {
        String pkname = context.getPackageName();
        if (!TextUtils.isEmpty(pkname)) {
            pkname = AESEncryptUtil.encoderByDES(pkname);
            mGetParams.put(RequestConstants.PKNAME, pkname);
        }
    }

    public void addAppVersionCode() {
        // An int always converts to a non-empty string, so this field is always added.
        String appCode = Integer.toString(PlatformUtils.getBrowserVersionCode());
        if (!TextUtils.isEmpty(appCode)) {
            appCode = AESEncryptUtil.encoderByDES(appCode);
            mGetParams.put(RequestConstants.APP_VERSION_CODE, appCode);
        }
    }

    public void addModel() {
        String model = PlatformUtils.getModel();
        if (!TextUtils.isEmpty(model)) {
            model = AESEncryptUtil.encoderByDES(model);
            mGetParams.put(RequestConstants.MODEL, model);
        }
    }

    public void addType() {
        String requestType = AESEncryptUtil.encoderByDES(TYPE_BROWSER);
        mGetParams.put(RequestConstants.CLIENTTYPE, requestType);
    }

    /**
     * HOTWORDS gets num=50 and LYSPLASHAD gets the screen density; other endpoints get nothing
     * here.
     */
    public void addSpecialParams(ServerApi serverApi) {
        //热门关键词
        if (serverApi == ServerApi.HOTWORDS) {
            putValue(RequestConstants.NUM, RequestConstants.REQUEST_SEARCH_HOT_WORDS_NUM);
        } else if (serverApi == ServerApi.LYSPLASHAD) {
            putValue(RequestConstants.DENSITY, AndroidUtils.getDensity());
        }
    }

    public void addKeyword(ServerApi serverApi, String keyword) {
        if (serverApi == ServerApi.ASSOCIATEWORD) {
            putValue(RequestConstants.KEYWORD, keyword);
        }
    }

    public void addEncrypt() {
        putValue("encrypt", "0");
    }

    /**
     * Returns the server URL plus the endpoint path plus "?pairs&sig=…", or only the first two
     * when there are no GET fields. All spaces are then removed from the whole string. The query
     * and signature are rebuilt on each call, so fields added after construction are included.
     */
    public String getUrl() {
        StringBuffer sb = new StringBuffer();
        String serverUrl = HttpUtils.getInstance().getServerUrl();
        String url = getApiUrl();
        sb.append(serverUrl);
        sb.append(url);
        String params = getHttpGetParamUrl();
        sb.append(params);
        return sb.toString().replace(" ", "");
    }

    private String getApiUrl() {
        return mServerApi.getUrl();
    }

    @SuppressWarnings("UnnecessaryLocalVariable")
    private String getHttpGetParamUrl() {
        String params = getHttpGetParams();
        if (TextUtils.isEmpty(params)) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        sb.append(RequestConstants.CONNECTOR_GET);
        sb.append(params);
        return sb.toString();
    }

    private String getHttpGetParams() {
        // Returns null rather than a query, so getHttpGetParamUrl leaves off the "?".
        if (mGetParams.isEmpty()) {
            return null;
        }
        StringBuffer sb = new StringBuffer();

        Set<String> keys = mGetParams.keySet();
        Iterator<String> iterator = keys.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = getValue(key);
            String param = getGetParam(key, value);
            if (!TextUtils.isEmpty(param)) {
                sb.append(param);
                sb.append(RequestConstants.CONNECTOR);
            }
        }
        // Drops the & left after the last pair; for example, "ch=a&ver=b&" becomes "ch=a&ver=b".
        sb = sb.deleteCharAt(sb.length() - 1);

        // The signature is computed over exactly the pairs joined above, in this iteration order,
        // and is appended as "&sig=" plus the encoded form of that string.
        addSignature(sb);

        return sb.toString();
    }

    private String getGetParam(String key, String value) {
        StringBuffer sb = new StringBuffer();
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return "";
        }

        sb.append(key);
        sb.append(RequestConstants.EQUALITY_SIGN);
        sb.append(value);
        return sb.toString();
    }

    /**
     * Only an empty key is rejected; a null or empty value is kept.
     */
    public void addPostData(String key, String value) {
        if (!TextUtils.isEmpty(key)) {
            //post数据不加密
            mPostParams.put(key, value);
        }
    }

    /**
     * Returns the map itself, so changes made by the caller change this object's POST data.
     */
    public HashMap<String, String> getPostParams() {
        return mPostParams;
    }

    private void addSignature(StringBuffer strBuff) {
        if (!TextUtils.isEmpty(strBuff)) {
            String prams = AESEncryptUtil.encoderByDES(strBuff.toString());
            String sigValue = getGetParam(RequestConstants.SIGNATURE, prams);
            strBuff.append(RequestConstants.CONNECTOR);
            strBuff.append(sigValue);
        }
    }
}
