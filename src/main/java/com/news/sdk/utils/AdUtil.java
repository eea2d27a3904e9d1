package com.news.sdk.utils;

import android.text.TextUtils;

import com.news.sdk.net.NetInterfaceManager;
import com.news.sdk.net.bean.adbean.Ad_native;
import com.news.sdk.net.bean.adbean.AdItem;
import com.news.sdk.net.bean.adbean.Creative;
import com.news.sdk.net.bean.adbean.Event;
import com.news.sdk.net.bean.adbean.Tracking;
import com.news.sdk.net.parser.JsonConstants;

import java.util.List;

/**
 * Reads the first creative of a server ad (AdItem): its image, title and description from the
 * native fields, what a click does (event), and the tracking URLs, which it reports through
 * AdTrackingRequest. adFrom is 1 for an ad in the news list and 0 for the splash ad.
 */
public class AdUtil {

    /** tracking_key of the URLs called when the ad's download starts, ends and the app installs. */
    public static final int TRACKING_DOWNLOAD_START = 1;
    public static final int TRACKING_DOWNLOAD_END = 2;
    public static final int TRACKING_INSTALL = 3;

    /** Native field types. */
    private static final String NATIVE_IMAGE = "image";
    private static final String NATIVE_TITLE = "title";
    private static final String NATIVE_DESCRIPTION = "description";

    /** The click URL's action type: 1 asks the ad server for the download link (clickid, dstlink). */
    private static final String ACTTYPE = "__ACT_TYPE__";
    private static final String ACTTYPE_DOWNLOAD = "1";

    private static AdUtil sInstance;

    public static synchronized AdUtil getInstance() {
        if (sInstance == null) {
            sInstance = new AdUtil();
        }
        return sInstance;
    }

    private AdUtil() {
    }

    private Creative getCreative(AdItem item) {
        if (item == null || item.mAdspace == null || item.mAdspace.mCreative.size() == 0) {
            return null;
        }
        return item.mAdspace.mCreative.get(0);
    }

    /**
     * Reports the impression once per URL: URLs already in sentTrackings (which may be null) are
     * skipped, and the ones sent are added to it.
     */
    public void adShowTrackingRequest(AdItem item, List<String> sentTrackings, int adFrom) {
        Creative creative = getCreative(item);
        if (creative == null) {
            return;
        }
        boolean sent = false;
        for (String url : creative.mImpression) {
            if (TextUtils.isEmpty(url) || (sentTrackings != null && sentTrackings.contains(url))) {
                continue;
            }
            NetInterfaceManager.getInstance().adNativeTrackingRequest(url);
            if (sentTrackings != null) {
                sentTrackings.add(url);
            }
            sent = true;
        }
        if (sent) {
            Statistics.onEvent(adFrom == 0 ? "startpagead_show" : "newsad_show", item.mAdspace.aid);
        }
    }

    public void adClickTrackingRequest(AdItem item, int adFrom) {
        Creative creative = getCreative(item);
        if (creative == null) {
            return;
        }
        for (String url : creative.mClick) {
            if (!TextUtils.isEmpty(url)) {
                NetInterfaceManager.getInstance().adNativeTrackingRequest(url);
            }
        }
        Statistics.onEvent(adFrom == 0 ? "startpagead_click" : "newsad_click", item.mAdspace.aid);
    }

    private String getNativeValue(AdItem item, String type) {
        Creative creative = getCreative(item);
        if (creative == null) {
            return null;
        }
        for (Ad_native field : creative.mAd_native) {
            if (type.equals(field.type)) {
                return TextUtils.isEmpty(field.index_value) ? field.required_value : field.index_value;
            }
        }
        return null;
    }

    /** The native image, else the banner's creative image. */
    public String getImage(AdItem item) {
        String image = getNativeValue(item, NATIVE_IMAGE);
        Creative creative = getCreative(item);
        if (TextUtils.isEmpty(image) && creative != null && creative.banner != null) {
            image = creative.banner.creative_url;
        }
        return image;
    }

    public String getTitle(AdItem item) {
        return getNativeValue(item, NATIVE_TITLE);
    }

    /** The native description, else the title. */
    public String getDescription(AdItem item) {
        String description = getNativeValue(item, NATIVE_DESCRIPTION);
        return TextUtils.isEmpty(description) ? getTitle(item) : description;
    }

    private Event getEvent(AdItem item) {
        Creative creative = getCreative(item);
        if (creative == null || creative.mEvent.size() == 0) {
            return null;
        }
        return creative.mEvent.get(0);
    }

    /** 1 opens getEventValue as a URL, 2 downloads; 0 when the ad has no event. */
    public int getEventKey(AdItem item) {
        Event event = getEvent(item);
        return event == null ? 0 : event.event_key;
    }

    public String getEventValue(AdItem item) {
        Event event = getEvent(item);
        return event == null ? null : event.event_value;
    }

    /**
     * The click URL that answers the download link ({data:{clickid, dstlink}}): the first click URL
     * with its action type set to download.
     */
    public String replaceActtypeUrl(AdItem item) {
        Creative creative = getCreative(item);
        if (creative == null || creative.mClick.size() == 0) {
            return null;
        }
        String url = creative.mClick.get(0);
        return url == null ? null : url.replace(ACTTYPE, ACTTYPE_DOWNLOAD);
    }

    private String getTracking(AdItem item, int key, String clickid) {
        Creative creative = getCreative(item);
        if (creative == null) {
            return null;
        }
        for (Tracking tracking : creative.mTracking) {
            if (tracking.tracking_key == key && tracking.tracking_value.size() > 0) {
                String url = tracking.tracking_value.get(0);
                if (url != null && clickid != null) {
                    url = url.replace(JsonConstants.REPLACE_CLICKID, clickid);
                }
                return url;
            }
        }
        return null;
    }

    public String getTackkingDownloadStart(AdItem item, String clickid) {
        return getTracking(item, TRACKING_DOWNLOAD_START, clickid);
    }

    public String getTackkingDownloadEnd(AdItem item, String clickid) {
        return getTracking(item, TRACKING_DOWNLOAD_END, clickid);
    }

    public String getTackkingInstallApp(AdItem item, String clickid) {
        return getTracking(item, TRACKING_INSTALL, clickid);
    }

    public void statisticsAdDownloadStart(AdItem item, int adFrom) {
        Statistics.onEvent(adFrom == 0 ? "startpagead_download_start" : "newsad_download_start", item.mAdspace.aid);
    }

    public void statisticsAdDownloadSucceed(AdItem item, int adFrom) {
        Statistics.onEvent(adFrom == 0 ? "startpagead_download_succeed" : "newsad_download_succeed", item.mAdspace.aid);
    }
}
