package com.lorlenix.browser.utils;

import com.lorlenix.browser.model.data.adbean.AdItem;

import java.util.List;

/**
 * Builds the click/download URL of the browser's ads (GDT): the first creative's click URL with
 * its act-type macro filled in.
 */
public class GDTAdUtil {
    /** The act-type macro of a GDT click URL; 1 asks for the download (clickid and dstlink). */
    private static final String ACT_TYPE_MACRO = "__ACT_TYPE__";
    private static final String ACT_TYPE_DOWNLOAD = "1";
    private static GDTAdUtil sInstance = new GDTAdUtil();

    public static GDTAdUtil getInstance() {
        return sInstance;
    }

    /** Null when the ad has no creative or no click URL. */
    public String replaceActtypeUrl(AdItem item) {
        if (item == null || item.mAdspace.mCreative.isEmpty()) {
            return null;
        }
        List<String> clicks = item.mAdspace.mCreative.get(0).mClick;
        if (clicks.isEmpty() || clicks.get(0) == null) {
            return null;
        }
        return clicks.get(0).replace(ACT_TYPE_MACRO, ACT_TYPE_DOWNLOAD);
    }
}
