package org.jz.virtual.net.request;

import com.android.volley.Response;

/** The base of this layer's requests: the browser's (envelope check, retry, parse, store, stamp). */
public abstract class LYBaseRequest<T> extends com.lorlenix.browser.netinterface.request.LYBaseRequest<T> {

    public LYBaseRequest(int method, String url, Response.ErrorListener listener) {
        super(method, url, listener);
    }
}
