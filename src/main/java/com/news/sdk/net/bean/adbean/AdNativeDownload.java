package com.news.sdk.net.bean.adbean;

import java.io.Serializable;

/**
 * The answer to an ad's download click: the click id for tracking and the APK link.
 */
public class AdNativeDownload implements Serializable {

    private static final long serialVersionUID = 1L;

    private String clickid;
    private String dstlink;

    public String getClickid() {
        return clickid;
    }

    public void setClickid(String clickid) {
        this.clickid = clickid;
    }

    public String getDstlink() {
        return dstlink;
    }

    public void setDstlink(String dstlink) {
        this.dstlink = dstlink;
    }
}
