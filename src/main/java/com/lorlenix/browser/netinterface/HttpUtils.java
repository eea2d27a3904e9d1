package com.lorlenix.browser.netinterface;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Where the app's server requests go, and a plain HTTP GET for the JS handler.
 * The system property lorlenix.server (e.g. http://127.0.0.1:PORT, the stub server) stands in for
 * the hosts the code names, in every layer that builds its base URL here; absent, those hosts stand.
 */
@SuppressWarnings("deprecation")
public class HttpUtils {

    public static final String SERVER_PROPERTY = "lorlenix.server";
    private static final int TIMEOUT_MS = 25000;
    private static HttpUtils sInstance = new HttpUtils();

    public static HttpUtils getInstance() {
        return sInstance;
    }

    /** The lorlenix.server setting when set, else the given host. */
    public static String getServerUrl(String ownHost) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.trim().length() == 0) {
            return ownHost;
        }
        server = server.trim();
        return server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
    }

    /** The browser API's base URL: the test host when the marker file exists (RequestConstants). */
    public String getServerUrl() {
        return getServerUrl(isTest() ? RequestConstants.SERVER_URL_TEST : RequestConstants.SERVER_URL);
    }

    // A marker file on external storage switches requests to the test server.
    private static boolean isTest() {
        return new File(Environment.getExternalStorageDirectory(), RequestConstants.TEST_FILE_PATH).exists();
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Blocking GET; the caller reads the status and the entity's stream. */
    public HttpResponse getDefaultHttpGetResponse(Context context, String url) throws IOException {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_MS);
        HttpConnectionParams.setSoTimeout(params, TIMEOUT_MS);
        return new DefaultHttpClient(params).execute(new HttpGet(url));
    }
}
