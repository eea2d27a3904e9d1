package com.news.sdk.net.bean.adbean;

import java.io.Serializable;

/**
 * The image of a banner (splash) creative.
 */
public class Banner implements Serializable {

    private static final long serialVersionUID = 1L;

    public int height;
    public int width;
    public String type;
    public String creative_url;
}
