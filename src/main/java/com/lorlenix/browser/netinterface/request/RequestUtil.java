/*
 * Builds the device and ad-slot descriptions that request code sends to servers. getDevice gathers
 * hardware identifiers, their MD5 hashes, network type, screen size, a carrier code and the public
 * IP into one JSONObject. getImpression and getAppVer produce small JSON pieces with a fixed
 * shape. An instance takes the application context when it is built and reads system services from
 * it on every call, so nothing is cached between calls. md5 serves every hashed identifier field
 * and turns empty input into an empty string, while getNetIp and getHostIP are static and need no
 * instance.
 */
package com.lorlenix.browser.netinterface.request;

import com.lorlenix.browser.BrowserApplication;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.lorlenix.browser.support.PlatformUtils;
import com.lorlenix.browser.utils.ChannelUtil;
import com.lorlenix.browser.utils.DeviceUtil;
import com.lorlenix.browser.utils.NetWorkUtils;
import com.lorlenix.browser.utils.SettingUtil;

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

public class RequestUtil {
    /**
     * Used as both page_index and page_size in getImpression.
     */
    public static final int INDEX_ZERO = 0;
    /**
     * Sent as the os field of getDevice.
     */
    public static final int ANDROID = 1;
    /**
     * An empty string, not a Java null, sent as the keywords value.
     */
    public static final String NULL = "";

    public static final String MD5 = "MD5";

    /**
     * getImsi, getMacAdress, getProvidersName and both window-size methods read their system
     * services through this context.
     */
    public RequestUtil() {
        mContext = BrowserApplication.getInstance();
    }

    private Context mContext;

    /**
     * Sent under the aid key of the impression object.
     */
    public static final int ADI_VALUE = 319;

    /**
     * getAppVer narrows this float to an int, so any fractional part is dropped.
     */
    public float getVersion(){
        return PlatformUtils.getBrowserVersionCode();
    }

    /**
     * Always returns an empty string.
     */
    public String getTS(){
        return "";
    }

    public static final String AID = "aid";
    public static final String WIDTH = "width";
    public static final String HEIGHT = "height";
    public static final String KEYWORDS = "keywords";
    public static final String PAGE_INDEX = "page_index";
    public static final String PAGE_SIZE = "page_size";

    /**
     * Returns an array holding one slot object, with width and height from DeviceUtil's screen
     * size, empty keywords and both paging fields at 0. The object is appended only after every
     * field is set, so a swallowed exception leaves the array empty.
     */
    public JSONArray getImpression(){
        JSONArray js = new JSONArray();
        try{
            JSONObject jo = new JSONObject();
            jo.put(AID, ADI_VALUE);
            jo.put(WIDTH, DeviceUtil.getInstance().getScreenWidth());
            jo.put(HEIGHT, DeviceUtil.getInstance().getScreenHeight());
            jo.put(KEYWORDS, RequestUtil.NULL);
            jo.put(PAGE_INDEX, RequestUtil.INDEX_ZERO);
            jo.put(PAGE_SIZE, RequestUtil.INDEX_ZERO);
            js.put(jo);
        }catch (Exception e){}
        return js;
    }

    public final static String IMEI = "imei";
    public final static String IMEIORI = "imeiori";
    public final static String ANID = "anid";
    public final static String ANIDORI = "anidori";
    public final static String PLATFORM = "platform";
    public static final String OS = "os";
    public static final String NETWORK = "network";
    public static final String UA = "ua";
    public static final String DENSITY = "density";
    public static final String IMSI = "imsi";//用户标识号 International Subscriber Identity
    public static final String MACORI = "macori";
    public static final String SCREEN_ORIENTATION = "screen_orientation";
    public static final String DEVICE_SIZE = "device_size";
    public static final String OS_VERSION = "os_version";
    public static final String OPERATOR = "operator";
    public static final String BRAND = "brand";

    /**
     * All fields are added in a fixed order inside one try block. An exception from any step, such
     * as a TelephonyManager call refused for lack of permission, stops the remaining puts, and the
     * partly filled object is still returned.
     */
    public JSONObject getDevice(){
        JSONObject jo = new JSONObject();
        try {
            // Both the hashed and the raw IMEI are sent; the hashed value is "" when the raw one
            // is empty or null.
            jo.put(IMEI, addImeiMd5());
            jo.put(IMEIORI, addImei());
            jo.put(ANID, getAndroidIdMd5());
            jo.put(ANIDORI, getAndroidId());
            jo.put(PLATFORM, addModel());
            jo.put(OS, RequestUtil.ANDROID);
            jo.put(NETWORK,NetWorkUtils.getInstance().getNetWorkType());
            jo.put(UA, SettingUtil.getUAAndroid());
            jo.put(DENSITY,DeviceUtil.getInstance().getDensity());

            // org.json's put drops the key when the value is null, so a null IMSI or MAC leaves
            // that field out of the object.
            jo.put(IMSI,getImsi());
            jo.put(MACORI,getMacAdress());
            // Orientation is always reported as 1, whatever the real display state.
            jo.put(SCREEN_ORIENTATION,1);
            jo.put(DEVICE_SIZE,getDeviceSize());
            jo.put(OS_VERSION, Build.VERSION.RELEASE);//os版本android
            jo.put(OPERATOR,getProvidersName());
            jo.put(BRAND,Build.BRAND);//brand : hardware manufacturer
            // getNetIp makes a blocking HTTP round trip, so this call waits on the network.
            // Android refuses network work on the main thread, and that failure lands in the catch
            // below; because ip is the last field, everything else is already in place.
            jo.put(IP, getNetIp());
        }catch (Exception e){
            e.printStackTrace();
        }
        return jo;
    }

    /**
     * Loopback address that getHostIP skips, compared as an exact string.
     */
    public static final String HOST_IP = "127.0.0.1";
    /**
     * Walks every interface and every IPv4 address. The break only leaves the inner loop, so each
     * later interface that has a non-loopback IPv4 address overwrites hostIP, and the last such
     * interface wins. Returns null when no such address exists or the interface list can't be
     * read.
     */
    public static String getHostIP(){
        String hostIP = null;
        try {
            Enumeration nis = NetworkInterface.getNetworkInterfaces();
            while (nis.hasMoreElements()) {
                NetworkInterface ni = (NetworkInterface) nis.nextElement();
                Enumeration<InetAddress> ias = ni.getInetAddresses();
                while (ias.hasMoreElements()) {
                    InetAddress ia = ias.nextElement();
                    if (ia instanceof Inet6Address) {
                        continue;// skip ipv6
                    }
                    String ip = ia.getHostAddress();
                    if (!HOST_IP.equals(ip)) {
                        hostIP = ia.getHostAddress();
                        break;
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return hostIP;
    }

    public static final String IP = "ip";
    /**
     * Wraps the truncated version as a string under appver, so a version of 45.0 becomes
     * {"appver":"45"}; if put fails, the empty object is returned.
     */
    public JSONObject getAppVer(){
        JSONObject jo = new JSONObject();
        try {
            jo.put("appver",Integer.toString((int)getVersion()));
        }catch (Exception e){}
        return jo;
    }

    /**
     * Returns "" on a non-200 response, an IOException or a reply without the IP between "：[" and "]".
     */
    public static String getNetIp() {
        String netIp = "";
        try {
            URL infoUrl = new URL("http://1212.ip138.com/ic.asp");
            URLConnection connection = infoUrl.openConnection();
            HttpURLConnection httpConnection = (HttpURLConnection) connection;
            int responseCode = httpConnection.getResponseCode();
            if(responseCode == HttpURLConnection.HTTP_OK)
            {
                InputStream inStream = httpConnection.getInputStream();
                // The reply is decoded as GB2312, and all its lines are joined without separators
                // before searching.
                BufferedReader reader = new BufferedReader(new InputStreamReader(inStream, "gb2312"));
                StringBuilder strber = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null)
                    strber.append(line);

                inStream.close();
                // The marker is a full-width colon followed by "[", two characters in all; when it
                // is absent, start is -1 and the substring call below throws.
                int start = strber.indexOf("：[");

                String ip = strber.toString();
                ip = ip.substring(start);
                int end = ip.indexOf("]");
                ip = ip.substring(2, end);
                netIp = ip;//获取本机公网ip
            }
        } catch (IOException | StringIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return netIp;
    }

    /**
     * 获取唯一识别码
     * @return;
     */
    public String getImsi(){
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // getSubscriberId's value is returned as is, so it can be null.
        return telephonyManager.getSubscriberId();

    }

    /**
     * 获取MAC地址
     * @return
     */
    public String getMacAdress() {
        String mac_s= "";
        try {
            WifiManager wifi = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            // An exception leaves the empty string; whatever getMacAddress returns, null included,
            // is passed through unchanged.
            mac_s = info.getMacAddress();
        }catch (Exception e) {

        }
        return mac_s;
    }

    /**
     * 获取运营商
     */
    public int getProvidersName() {
        // Defaults to 2 when the IMSI is null or matches no listed prefix, which is the same value
        // the 46001 prefix gives, so callers can't tell those cases apart. For example, an IMSI
        // starting 46002 yields 1 and one starting 46003 yields 3.
        int ProvidersName = 2;
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String imsi_info = telephonyManager.getSubscriberId();
        if (imsi_info!=null&&(imsi_info.startsWith("46000")||imsi_info.startsWith("46002"))) {
            ProvidersName = 1; // 中国移动
        } else if (imsi_info!=null&&imsi_info.startsWith("46001")) {
            ProvidersName = 2; //中国联通
        } else if (imsi_info!=null&&imsi_info.startsWith("46003")) {
            ProvidersName = 3; //中国电信

        }
        return ProvidersName;
    }

    /**
     * 获取分辨率
     * @return
     */
    public String getDeviceSize() {
        // Joins pixel width and height with "*", e.g. "1080*1920"; each half runs its own
        // DisplayMetrics query.
        return getWindowWidth()+ "*" + getWindowHeigh();
    }

    /**
     *  分辨率 宽度
     * @return
     */
    public int getWindowWidth(){
        WindowManager  wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

        // A fresh DisplayMetrics is filled from the default display on every call, so nothing is
        // cached.
        DisplayMetrics dm = new DisplayMetrics();

        wm.getDefaultDisplay().getMetrics(dm);

        return dm.widthPixels;
    }

    /**
     *  分辨率 高度
     * @return
     */
    public int getWindowHeigh(){
        WindowManager  wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();

        wm.getDefaultDisplay().getMetrics(dm);

        return dm.heightPixels;
    }

    public String addModel(){
        return PlatformUtils.getModel();

    }
    public String addImei(){
        return PlatformUtils.getImei(mContext);
    }


    /**
     * An empty or null IMEI gives the empty string rather than the hash of empty input.
     */
    public String addImeiMd5() {
        return md5(addImei());
    }

    /**
     * md5加密
     * @param string 需要加密的字符串
     * @return
     */
    public static String md5(String string) {
        String md5 = "";
        if (TextUtils.isEmpty(string)) {
            return md5;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance(MD5);
            // The bytes come from the platform default charset, so non-ASCII input is hashed in
            // that encoding.
            byte[] bytes = digest.digest(string.getBytes());
            for (byte b : bytes) {
                // Masking with 0xff stops negative bytes from sign-extending: byte -1 gives "ff",
                // not "ffffffff". Single digits get a leading zero, so 10 becomes "0a", and a full
                // result is 32 hex characters.
                String temp = Integer.toHexString(b & (0xff));
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                md5 += temp;
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5;
    }

    public String getAndroidId(){
        // Reads through the application singleton directly rather than through mContext.
        return Settings.Secure.getString(BrowserApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getAndroidIdMd5(){
        return md5(getAndroidId());
    }

    public String getChannel(){
        return ChannelUtil.getChannelCode(BrowserApplication.getInstance());
    }

    public String getAppVersion(){
       return PlatformUtils.getBrowserVersion();
    }
}
