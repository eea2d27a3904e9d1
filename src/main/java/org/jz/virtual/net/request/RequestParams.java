/*
 * Builds the URL and POST body for one API request. The add and put methods fill a map of query
 * parameters, and each value is passed through AESEncryptUtil.encoderByDES before it is stored.
 * addPostData fills a separate map of unencoded values, which request classes send as the POST
 * body. getUrl joins the server base, the ServerApi path and the query, then appends a sig
 * parameter computed over that query. Every query parameter must therefore be added before getUrl
 * is called, because later additions do not reach a URL that is already built.
 */
package org.jz.virtual.net.request;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import com.lorlenix.browser.netinterface.HttpUtils;

import org.jz.virtual.SpaceApp;
import org.jz.virtual.net.ServerApi;
import org.jz.virtual.utils.AESEncryptUtil;
import org.jz.virtual.utils.ChannelUtil;
import org.jz.virtual.utils.support.PlatformUtils;

public class RequestParams {

    private static final String LOGTAG = "RequestParams";

    private static final String TYPE_BROWSER = "0";

    /**
     * Query parameters by name, with values already encoded; a second put with the same key
     * replaces the first.
     */
    private HashMap<String, String> mGetParams;
    /**
     * POST body fields, kept exactly as given and never encoded.
     */
    private HashMap<String, String> mPostParams;

    private ServerApi mServerApi;

    private String mKeyword = "";

    public RequestParams(ServerApi serverApi){
        mServerApi = serverApi;
        mGetParams = new HashMap<>();
        mPostParams = new HashMap<>();
    }

    /**
     * An empty or null keyword is skipped, which leaves any earlier title in place.
     */
    public void putSearchTitle(String keyWord){
        if(!TextUtils.isEmpty(keyWord)) {
            String value = AESEncryptUtil.encoderByDES(keyWord);
            mGetParams.put("title", value);
        }
    }

    /**
     * Adds any encoded query parameter; a pair with an empty key or value is dropped silently.
     */
    public void putValue(String key, String value) {

        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            String s = AESEncryptUtil.encoderByDES(value);
            mGetParams.put(key, s);
        }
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
        String version = PlatformUtils.getBrowserVersion();
        if (!TextUtils.isEmpty(version)) {
            version = AESEncryptUtil.encoderByDES(version);
            mGetParams.put("app_ver", version);
        }
    }

    public void addPkName(Context context) {
        String pkName = context.getPackageName();
        if (!TextUtils.isEmpty(pkName)) {
            pkName = AESEncryptUtil.encoderByDES(pkName);
            mGetParams.put("pkname", pkName);
        }
    }

    public void addAppVersionCode() {
        // Integer.toString never returns an empty string, so the check below always passes.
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

    /**
     * Always writes clienttype as the encoded TYPE_BROWSER constant, with no emptiness check.
     */
    public void addType() {
        String requestType = AESEncryptUtil.encoderByDES(TYPE_BROWSER);
        mGetParams.put("clienttype", requestType);
    }

    /**
     * Reads the request type through the application singleton instead of a passed Context, then
     * encodes and stores it without an emptiness check.
     */
    public void addRequestType() {
        String type = ChannelUtil.getRequestType(SpaceApp.getInstance());
        String requestType = AESEncryptUtil.encoderByDES(type);
        mGetParams.put("request_type", requestType);
    }

    /**
     * Negative ids are skipped; zero and positive ids are encoded as decimal text.
     */
    public void addNid(long nid) {
        if (nid >= 0) {
            String nidEncoder = AESEncryptUtil.encoderByDES(String.valueOf(nid));
            mGetParams.put("nid", nidEncoder);
        }
    }

    /**
     * Only ServerApi.APPUP gets extra parameters, the app version name and version code; any other
     * api adds nothing.
     */
    public void addSpecialParams(ServerApi api) {
        if (api == ServerApi.APPUP) {
            addAppVersion();
            addAppVersionCode();
        }
    }

    /**
     * The result is the server base, then the api path, then an optional '?query&sig=...'. Every
     * space is then stripped from the whole string, including spaces inside values.
     */
    public String getUrl() {
        StringBuffer url = new StringBuffer();

        String serverUrl = getServerUrl();
        String apiUrl = getApiUrl();

        url.append(serverUrl);
        url.append(apiUrl);
        url.append(getHttpGetParamUrl());

        return url.toString().replace(" ", "");
    }

    /**
     * Checks the marker file on every call, so the server base can change from one request to the
     * next.
     */
    public String getServerUrl() {
        return getServerUrl(isTest());
    }

    // A marker file on external storage switches requests to the test server.
    public static boolean isTest() {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/folding1234567890";
        File f = new File(path);
        return f.exists();
    }

    /**
     * The chosen base is passed through HttpUtils.getServerUrl, and its result is used as
     * returned.
     */
    private String getServerUrl(boolean isTest) {
        return HttpUtils.getServerUrl(isTest ? "http://192.168.0.100:8099" : "http://api.sample-host.example");
    }

    protected String getApiUrl() {
        return mServerApi.getUrl();
    }

    /**
     * Returns an empty string when there are no query parameters, so the URL then ends at the api
     * path with no '?'.
     */
    private String getHttpGetParamUrl() {
        String httpGetParamUrl = "";
        String getParams = getHttpGetParams();
        if (!TextUtils.isEmpty(getParams)) {
            StringBuffer url = new StringBuffer();
            url.append("?");
            url.append(getParams);
            httpGetParamUrl = url.toString();

        }
        return httpGetParamUrl;
    }


    /**
     * Joins key=value pairs with '&' in HashMap iteration order, which is unspecified, then drops
     * the trailing '&' and appends the signature. For example, {ch=A, imei=B} may give
     * 'ch=A&imei=B&sig=' followed by the encoding of 'ch=A&imei=B'. An empty map gives null.
     */
    private String getHttpGetParams() {
        String getParams;

        if (mGetParams.isEmpty()) {
            getParams = null;
        } else {
            StringBuffer httpGetParams = new StringBuffer();

            Iterator<String> iterator = mGetParams.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = getValue(key);
                String param = getGetParam(key, value);
                if (!TextUtils.isEmpty(param)) {
                    httpGetParams.append(param);
                    httpGetParams.append("&");
                }
            }
            // Removes the '&' left after the last pair so it is not part of the signed text.
            httpGetParams = httpGetParams.deleteCharAt(httpGetParams.length() - 1);
            addSignature(httpGetParams);
            getParams = httpGetParams.toString();
        }

        return getParams;
    }

    /**
     * Returns an empty string instead of a pair when the key or value is empty, and the caller
     * then skips it.
     */
    private String getGetParam(String key, String value) {
        StringBuffer params = new StringBuffer();

        String param;
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            params.append(key);
            params.append("=");
            params.append(value);

            param = params.toString();
        } else {
            param = "";
        }

        return param;
    }

    /**
     * Only the key must be non-empty; a null or empty value is stored as it is.
     */
    public void addPostData(String key, String value) {
        if (!TextUtils.isEmpty(key)) {
            mPostParams.put(key, value);
        }
    }

    /**
     * Returns the live field rather than a copy, so callers see, and can change, entries added
     * later.
     */
    public HashMap<String, String> getPostParams() {
        return mPostParams;
    }

    /**
     * Encodes the whole joined query built so far and appends the result as sig. Because sig is
     * added after the other pairs, it covers exactly those pairs in their iteration order.
     */
    private void addSignature(StringBuffer requestParams) {
        if (!TextUtils.isEmpty(requestParams)) {
            String requestParamStr = AESEncryptUtil.encoderByDES(requestParams.toString());
            requestParams.append("&");
            String param = getGetParam("sig", requestParamStr);
            requestParams.append(param);
        }
    }

}
