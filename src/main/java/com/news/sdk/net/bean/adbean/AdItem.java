package com.news.sdk.net.bean.adbean;

import com.news.sdk.bean.NewsItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One ad space of the ad server's answer (ad_fmobi / adspace). It is a NewsItem so that in-feed ads
 * sit in the news list; it is kept whole by BeanUtil under "ad" and passed in Intent extras.
 */
public class AdItem extends NewsItem {

    private static final long serialVersionUID = 1L;

    public Adspace mAdspace = new Adspace();

    public static class Adspace implements Serializable {

        private static final long serialVersionUID = 1L;

        public String aid;
        /** 3 splash banner, 5 native. */
        public int adformat;
        public ArrayList<Creative> mCreative = new ArrayList<Creative>();
    }
}
