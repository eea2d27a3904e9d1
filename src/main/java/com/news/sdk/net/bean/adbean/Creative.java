package com.news.sdk.net.bean.adbean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One creative of an ad space: its banner image, tracking URLs, events and native fields.
 */
public class Creative implements Serializable {

    private static final long serialVersionUID = 1L;

    public String cid;
    public int index;
    /** 0 when the ad comes from GDT. */
    public int source;
    public Banner banner = new Banner();
    public List<String> mImpression = new ArrayList<String>();
    public List<String> mClick = new ArrayList<String>();
    public ArrayList<Event> mEvent = new ArrayList<Event>();
    public List<Tracking> mTracking = new ArrayList<Tracking>();
    public String admark;
    public List<Ad_native> mAd_native = new ArrayList<Ad_native>();
}
