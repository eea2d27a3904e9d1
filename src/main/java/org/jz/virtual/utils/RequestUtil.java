package org.jz.virtual.utils;

/** The org.jz.virtual layer's device facts (MAC address, ...): the news library's RequestUtil. */
public class RequestUtil extends com.news.sdk.net.request.RequestUtil {
}
