package com.news.sdk.net.bean.adbean;

import java.io.Serializable;

/**
 * What a click on the ad does: event_key 1 opens event_value as a URL, 2 downloads.
 */
public class Event implements Serializable {

    private static final long serialVersionUID = 1L;

    public int event_key;
    public String event_value;
}
