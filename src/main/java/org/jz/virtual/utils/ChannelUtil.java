package org.jz.virtual.utils;

import android.content.Context;

/** The org.jz.virtual layer's channel: the browser's, plus the request type its requests carry. */
public class ChannelUtil extends com.lorlenix.browser.utils.ChannelUtil {

    public static final String META_REQUEST_TYPE = "REQUEST_TYPE";

    /** The application's meta-data "REQUEST_TYPE"; "" when the build names none. */
    public static String getRequestType(Context context) {
        return getMetaData(context, META_REQUEST_TYPE);
    }
}
