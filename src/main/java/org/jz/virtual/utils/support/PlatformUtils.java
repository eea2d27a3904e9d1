package org.jz.virtual.utils.support;

/** The org.jz.virtual layer's platform facts: the news library's (getHostIP, getChannel, ...). */
public class PlatformUtils extends com.news.sdk.utils.support.PlatformUtils {
}
