package com.news.sdk.net.bean.adbean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The URLs to call when the ad reaches the stage named by tracking_key.
 */
public class Tracking implements Serializable {

    private static final long serialVersionUID = 1L;

    public int tracking_key;
    public List<String> tracking_value = new ArrayList<String>();
}
