/*
 * Builds the JSON pieces of an ad request: getImpression describes one banner slot, getDevice
 * gathers device, network and identity fields, and getApp gives the app version and package name.
 * The static helpers (md5, getHostIP, getUAAndroid, getNetIp) need no context. The instance
 * methods read system services through mContext, which the constructor takes from the application
 * singleton. Each of the three builders catches its own exceptions and returns whatever it had
 * filled in, so callers may get a partial object instead of an error.
 */
package com.news.sdk.net.request;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.news.BaseApplication;
import com.news.sdk.utils.ChannelUtil;
import com.news.sdk.utils.DeviceUtil;
import com.news.sdk.utils.Log;
import com.news.sdk.utils.NetWorkUtils;
import com.news.sdk.utils.support.PlatformUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 1.配置广告必须的配置参数
 */
public class RequestUtil {
    /**
     * Loopback address that getHostIP skips when it picks an IPv4 address.
     */
    public static final String HOST_IP = "127.0.0.1";//默认的IP
    public static final String MD5 = "MD5";
    public static final String IMEI = "imei"; //imei号
    public static final String ANID = "anid";
    public static final String PLATFORM = "platform";
    public static final String APPVER = "appver";
    public static final String PKNAME="pkname";
    /**
     * Used as both page_index and page_size in getImpression.
     */
    public static final int INDEX_ZERO = 0;
    /**
     * Sent as the keywords value in getImpression.
     */
    public static final String NULL = "";
    //impression 也就是具体的banner内容
    public static final String AID = "aid";
    public static final String WIDTH = "width";
    public static final String HEIGHT = "height";
    public static final String KEYWORDS = "keywords";
    public static final String PAGE_INDEX = "page_index";
    public static final String PAGE_SIZE = "page_size";

    //device 也就是手机相关信息等
    public static final String NETWORK = "network";//":2,网络类型
    public static final String IP = "ip"; //ip（10.0.2.15）
    public static final String UA = "ua";
    public static final String DENSITY = "density";
    public static final String IMSI = "imsi";
    public static final String MACORI = "macori"; //mac地址
    public static final String SCREEN_ORIENTATION = "screen_orientation";//":1,may be left here
    public static final String DEVICE_SIZE = "device_size";
    public static final String OS = "os";//:1, 1:Android OS
    public static final String OS_VERSION = "os_version";//":21,may be left here
    public static final String BRAND = "brand";//may be left here
    public static final String OPERATOR = "operator";//":1,1:移动，2：联通，3：电信
    public static final String ANIDORI = "anidori";
    public static final String IMEIORI = "imeiori";

    /**
     * Value of the os field in getDevice.
     */
    public static final int ANDROID = 1;
    /**
     * Sent as the aid of the single impression built by getImpression.
     */
    public static final int ADI_VALUE = 319;

    /**
     * Two %s slots are filled by getUAAndroid in order: OS release, then device model; the rest
     * stays fixed. For example, release "6.0" and model "X1" give "...Android 6.0; X1
     * Build/MRA58N...".
     */
    private static final String UA_ANDROID = "Mozilla/5.0 (Linux; Android %s; %s Build/MRA58N) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/46.0.2490.76 Mobile Safari/537.36";
    /**
     * Application context from BaseApplication; instance methods read system services and the
     * package name through it.
     */
    private Context mContext;

    public RequestUtil() {
        mContext = BaseApplication.getInstance();
    }

    /**
     * 版本号
     *
     * @return
     */
    public float getVersion() {
        return PlatformUtils.getBrowserVersionCode();
    }

    public String getTS() {
        // Always returns an empty string.
        return "";
    }

    /***
     * 广告位信息，目前使用Banner模式
     *
     * @return
     */
    public JSONArray getImpression() {
        // The slot object is added to the array only after all its puts succeed, so an exception
        // leaves an empty array.
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject jobject = new JSONObject();
            jobject.put(RequestUtil.AID, RequestUtil.ADI_VALUE);
            // Width and height come from DeviceUtil, not from getWindowWidth and getWindowHeigh
            // below.
            jobject.put(RequestUtil.WIDTH, DeviceUtil.getScreenWidth());
            jobject.put(RequestUtil.HEIGHT, DeviceUtil.getScreenHeight());
            jobject.put(RequestUtil.KEYWORDS, RequestUtil.NULL);
            jobject.put(RequestUtil.PAGE_INDEX, RequestUtil.INDEX_ZERO);
            jobject.put(RequestUtil.PAGE_SIZE, RequestUtil.INDEX_ZERO);
            jsonArray.put(jobject);
        } catch (Exception e) {
        }
        return jsonArray;
    }

    /**
     * 与手机设备相关
     */
    public JSONObject getDevice() {
        // Fields are put in order, and the first exception stops the filling, so the result keeps
        // every key put before the failure. Android's JSONObject.put removes the key when the
        // value is null, so a null IMSI, MAC or IP leaves that key out instead of sending null.
        JSONObject jsonObject = new JSONObject();
        try {
            // IMEI and Android ID are each sent twice: hashed through md5, which gives an empty
            // string for an empty value, and raw.
            jsonObject.put(RequestUtil.IMEI, addImeiMd5());
            jsonObject.put(RequestUtil.IMEIORI, addImei());
            jsonObject.put(RequestUtil.ANID, getAndroidIdMd5());
            jsonObject.put(RequestUtil.ANIDORI, getAndroidId());
            jsonObject.put(RequestUtil.PLATFORM, addModel());
            jsonObject.put(RequestUtil.OS, RequestUtil.ANDROID);
            jsonObject.put(RequestUtil.NETWORK, NetWorkUtils.getInstance().getNetWorkType());
            jsonObject.put(RequestUtil.IP, getHostIP());
            jsonObject.put(RequestUtil.UA, getUAAndroid());
            jsonObject.put(RequestUtil.DENSITY, DeviceUtil.getDensity());
            jsonObject.put(RequestUtil.IMSI, getImsi());
            jsonObject.put(RequestUtil.MACORI, getMacAdress());
            // Orientation is always sent as 1.
            jsonObject.put(RequestUtil.SCREEN_ORIENTATION, 1);
            jsonObject.put(RequestUtil.DEVICE_SIZE, getDeviceSize());
            jsonObject.put(RequestUtil.OS_VERSION, android.os.Build.VERSION.RELEASE);
            jsonObject.put(RequestUtil.OPERATOR, getProvidersName());
            jsonObject.put(RequestUtil.BRAND, android.os.Build.BRAND);
        } catch (Exception e) {
            Log.v("fanfansss", "exception" + e.toString());
        }
        return jsonObject;
    }

    /**
     * 应用相关信息：版本号和包名
     */
    public JSONObject getApp() {
        // A failure in either put is logged, and the object is returned with whatever it already
        // holds.
        JSONObject app = new JSONObject();
        try {
            app.put(RequestUtil.APPVER, PlatformUtils.getBrowserVersion());
            app.put(RequestUtil.PKNAME,mContext.getPackageName());
        } catch (Exception e) {
            Log.v("fanfansss", "ex1111" + e.toString());
        }
        return app;
    }

    /**
     * 获取运营商，1：移动，2：联通，3：电信
     */
    public int getProvidersName() {
        // Starts at 2, so a null IMSI or an unmatched prefix also gives 2.
        int ProvidersName = 2;
        // 返回唯一的用户ID;就是这张卡的编号神马的
        TelephonyManager telephonyManager = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = telephonyManager.getSubscriberId();
        System.out.println(imsi);
        // The IMSI prefix picks the code: an IMSI starting with 46002 matches this branch and
        // returns 1, and one starting with 46003 returns 3.
        if (imsi != null && (imsi.startsWith("46000") || imsi.startsWith("46002"))) {
            // 中国移动
            ProvidersName = 1;
        } else if (imsi != null && imsi.startsWith("46001")) {
            // 中国联通
            ProvidersName = 2;
        } else if (imsi != null && imsi.startsWith("46003")) {
            // 中国电信
            ProvidersName = 3;
        }
        return ProvidersName;
    }

    /**
     * 获得一个兼容安卓 OS 版本的 UA
     */
    public static String getUAAndroid() {
        String release = PlatformUtils.getRELEASE();
        String model = PlatformUtils.getModel();
        return String.format(UA_ANDROID, release, model);
    }

    /**
     * 获取手机屏幕宽度和高度
     *
     * @return
     */
    public String getDeviceSize() {
        // Joins the two window metrics with '*'. For example, a 1080 by 1920 pixel display gives
        // "1080*1920".
        return getWindowWidth() + "*" + getWindowHeigh();

    }

    public int getWindowWidth() {
        // Reads the default display's metrics through the window service; getWindowHeigh repeats
        // the same lookup and returns heightPixels.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 获取手机屏幕高度
     *
     * @return
     */
    public int getWindowHeigh() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * 获取外网IP
     *
     * @return
     */
    public static String getNetIp() {
        // Fetches a public page that echoes the caller's address and cuts the address out of its
        // text. The network I/O blocks, so this must not run on the main thread. Returns an empty
        // string on a non-200 status, when the markers are missing, or on IOException.
        URL infoUrl = null;
        InputStream inStream = null;
        String line = "";
        String ip = "";
        try {
            infoUrl = new URL("http://1212.ip138.com/ic.asp");
            URLConnection connection = infoUrl.openConnection();
            HttpURLConnection httpConnection = (HttpURLConnection) connection;
            int responseCode = httpConnection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                inStream = httpConnection.getInputStream();
                // The body is decoded as gb2312, and its lines are joined without separators.
                BufferedReader reader = new BufferedReader(new InputStreamReader(inStream, "gb2312"));
                StringBuilder strber = new StringBuilder();
                while ((line = reader.readLine()) != null)
                    strber.append(line);
                inStream.close();
                int start = strber.indexOf("：[");
                String temp = strber.toString();
                // Both markers must be present, or the substring calls below would get an invalid
                // index.
                if (start < 0 || temp.indexOf("]", start) < 0) {
                    return ip;
                }
                temp = temp.substring(start);
                int end = temp.indexOf("]");
                ip = temp.substring(2, end);
                return ip;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ip;
    }

    /**
     * 获取手机内网IP地址-ip ipv4
     *
     * @return
     */
    public static String getHostIP() {
        // Walks the network interfaces and their addresses, skipping IPv6 and 127.0.0.1. Returns a
        // found IPv4 address, or null when none qualifies or enumeration throws SocketException.
        String hostIp = null;
        try {
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();

            while (nis.hasMoreElements()) {
                NetworkInterface ni = nis.nextElement();
                Enumeration<InetAddress> ias = ni.getInetAddresses();

                while (ias.hasMoreElements()) {
                    InetAddress ia = ias.nextElement();
                    if (ia instanceof Inet6Address) {
                        continue;// skip ipv6
                    }

                    String ip = ia.getHostAddress();
                    //过滤掉回环地址127.0.0.1
                    if (!HOST_IP.equals(ip)) {
                        hostIp = ia.getHostAddress();
                        break;
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return hostIp;
    }

    /**
     * 获取imsi，手机卡的ID
     */
    public String getImsi() {
        // TelephonyManager returns null when no subscriber ID is available, and the caller passes
        // that on.
        TelephonyManager mTelephonyMgr = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        return mTelephonyMgr.getSubscriberId();
    }

    /**
     * 获取Wifi的Mac地址
     *
     * @return
     */
    public String getMacAdress() {
        // Any exception is swallowed and leaves the empty string, while a null from getMacAddress
        // is returned as is.
        String macAddress = "";
        try {
            WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            macAddress = wifiInfo.getMacAddress();
        } catch (Exception e) {
        }
        return macAddress;
    }

    /**
     * os: device 手机机型
     *
     * @return
     */
    public String addModel() {
        return PlatformUtils.getModel();
    }

    /**
     * os: device md5加密
     *
     * @return
     */
    public String addImeiMd5() {
        // md5 turns a null or empty IMEI into an empty string rather than a hash.
        return md5(PlatformUtils.getImei(mContext));
    }

    /**
     * 只是获取imei，没有进行MD5加密
     *
     * @return
     */
    public String addImei() {
        return PlatformUtils.getImei(mContext);
    }


    /**
     * MD5 加密
     *
     * @param string
     * @return
     */
    public static String md5(String string) {
        // Null or empty input gives an empty string.
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        String result = "";
        try {
            MessageDigest digest = MessageDigest.getInstance(MD5);
            // The string is turned into bytes with the platform default charset.
            byte[] bytes = digest.digest(string.getBytes());

            for (byte b : bytes) {
                // Each byte is masked to 0–255 and written as two hex digits, so the result has 32
                // lowercase characters. For example, byte 0x0a gives "a", which is padded to "0a",
                // and byte -1 masked with 0xff gives "ff".
                String temp = Integer.toHexString(b & 0xff);

                if (temp.length() == 1) {
                    //一位字节前补"0"
                    temp = "0" + temp;
                }

                result += temp;
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取androidId;
     *
     * @return
     */
    public String getAndroidId() {
        // Reads ANDROID_ID through the application singleton's content resolver.
        return Settings.Secure.getString(BaseApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }


    /**
     * 获取androidMD5加密
     *
     * @return
     */
    public String getAndroidIdMd5() {
        // A null or empty ID hashes to an empty string because of md5's guard.
        return md5(getAndroidId());
    }


    public String getChannel() {
        return ChannelUtil.getChannelCode(BaseApplication.getInstance());
    }

    public String getAppVersion() {
        // Same value that getApp sends as appver.
        return PlatformUtils.getBrowserVersion();
    }
}
