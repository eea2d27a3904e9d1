package org.jz.virtual.utils;

/** The org.jz.virtual layer's background pool: the news library's. */
public class ThreadPoolUtil extends com.news.sdk.utils.ThreadPoolUtil {
}
