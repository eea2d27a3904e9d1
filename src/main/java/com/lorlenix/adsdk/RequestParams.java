/*
 * Builds the GET URL for a ServerApi endpoint. Each parameter value passes through
 * AESEncryptUtil.encoderByDES before it is stored under its plain key. getUrl joins the server
 * URL, the API path and a query string, then strips every space. The query string is the key=value
 * pairs joined by '&' in HashMap order, followed by a sig parameter computed with encoderByDES
 * over that joined string. Post data is kept in its own map and never enters the URL.
 */
package com.lorlenix.adsdk;

import android.content.Context;
import android.text.TextUtils;

import com.lorlenix.browser.support.PlatformUtils;
import com.lorlenix.browser.utils.AESEncryptUtil;
import com.lorlenix.browser.utils.ChannelUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class RequestParams {
    private static final String LOGTAG = "RequestParams";
    private static final String TYPE_BROWSER = "0";
    private ServerApi mServerApi;
    /**
     * Holds already encoded values under plain keys; the order of the pairs, and so the signed
     * string, follows HashMap iteration.
     */
    private HashMap<String, String> mGetParams;
    private HashMap<String, String> mPostParams;

    public RequestParams(ServerApi serverApi) {
        mServerApi = serverApi;
        mGetParams = new HashMap<String, String>();
        mPostParams = new HashMap<String, String>();
    }

    /**
     * An empty key or value is ignored, so an absent value leaves no entry at all rather than an
     * empty one.
     */
    public void putValue(String key, String value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        String update = AESEncryptUtil.encoderByDES(value);
        mGetParams.put(key, update);
    }

    private String getValue(String key) {
        return mGetParams.get(key);
    }

    public void addChannel(Context context) {
        String channel = ChannelUtil.getChannelCode(context);
        if (!TextUtils.isEmpty(channel)) {
            channel = AESEncryptUtil.encoderByDES(channel);
            mGetParams.put("ch", channel);
        }
    }

    public void addImei(Context context) {
        String imei = PlatformUtils.getImei(context);
        if (!TextUtils.isEmpty(imei)) {
            imei = AESEncryptUtil.encoderByDES(imei);
            mGetParams.put("imei", imei);
        }
    }

    public void addAppVersion() {
        String appVersion = PlatformUtils.getBrowserVersion();
        if (!TextUtils.isEmpty(appVersion)) {
            appVersion = AESEncryptUtil.encoderByDES(appVersion);
            mGetParams.put("app_ver", appVersion);
        }
    }

    public void addPkName(Context context) {
        String pkname = context.getPackageName();
        if (!TextUtils.isEmpty(pkname)) {
            pkname = AESEncryptUtil.encoderByDES(pkname);
            mGetParams.put("pkname", pkname);
        }
    }

    public void addAppVersionCode() {
        // Integer.toString never returns an empty string, so app_ver_code is always added.
        String versionCode = Integer.toString(PlatformUtils.getBrowserVersionCode());
        if (!TextUtils.isEmpty(versionCode)) {
            versionCode = AESEncryptUtil.encoderByDES(versionCode);
            mGetParams.put("app_ver_code", versionCode);
        }
    }

    public void addModel() {
        String model = PlatformUtils.getModel();
        if (!TextUtils.isEmpty(model)) {
            model = AESEncryptUtil.encoderByDES(model);
            mGetParams.put("model", model);
        }
    }

    public void addType() {
        // clienttype is always added, holding TYPE_BROWSER "0" after encoding.
        String requestType = AESEncryptUtil.encoderByDES(TYPE_BROWSER);
        mGetParams.put("clienttype", requestType);
    }

    public String getUrl() {
        StringBuffer url = new StringBuffer();
        String serverUrl = getServerUrl();
        String api = getApiUrl();
        url.append(serverUrl);
        url.append(api);
        url.append(getHttpGetParamUrl());
        // Removes spaces anywhere in the URL, including inside encoded values and the signature;
        // for example "a b" becomes "ab".
        return url.toString().replace(" ", "");
    }

    private String getServerUrl() {
        return mServerApi.getUrl();
    }

    private String getApiUrl() {
        return mServerApi.getApi();
    }

    /**
     * A null or empty query gives "", so the URL is just server plus API path; otherwise the query
     * is prefixed with '?'.
     */
    private String getHttpGetParamUrl() {
        String get = getHttpGetParams();
        if (TextUtils.isEmpty(get)) {
            get = "";
        } else {
            StringBuffer result = new StringBuffer();
            result.append("?");
            result.append(get);
            get = result.toString();
        }

        return get;
    }

    private String getHttpGetParams() {
        String result;
        if (mGetParams.isEmpty()) {
            result = null;
        } else {
            StringBuffer params = new StringBuffer();
            Set<String> keySet = mGetParams.keySet();
            Iterator<String> iterator = keySet.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = getValue(key);
                String param = getGetParam(key, value);
                if (!TextUtils.isEmpty(param)) {
                    params.append(param);
                    params.append("&");
                }
            }

            // Drops the trailing '&', so "ch=X&imei=Y&" becomes "ch=X&imei=Y".
            params = params.deleteCharAt(params.length()-1);
            // The signature is appended after the separator is removed, giving
            // "ch=X&imei=Y&sig=Z", where Z is encoderByDES applied to "ch=X&imei=Y".
            addSignature(params);

            result = params.toString();
        }

        return result;
    }

    /**
     * Returns "" for an empty key or value so that getHttpGetParams skips the pair.
     */
    private String getGetParam(String key, String value) {
        StringBuffer param = new StringBuffer();
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return "";
        }

        param.append(key);
        param.append("=");
        param.append(value);

        return param.toString();
    }

    /**
     * Only an empty key is rejected; data may be null or empty, and it is stored without encoding,
     * unlike GET values.
     */
    public void addPostData(String key, String data) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        mPostParams.put(key, data);
    }

    public HashMap<String, String> getPostParams() {
        return mPostParams;
    }

    private void addSignature(StringBuffer requestParams) {
        // An empty buffer gets no sig parameter.
        if (!TextUtils.isEmpty(requestParams)) {
            String requestParamStr = AESEncryptUtil.encoderByDES(requestParams.toString());
            requestParams.append("&");
            String signatureValue = getGetParam("sig", requestParamStr);
            requestParams.append(signatureValue);
        }
    }
}
