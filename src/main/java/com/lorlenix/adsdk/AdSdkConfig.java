package com.lorlenix.adsdk;

import java.util.List;

/**
 * The saved ad config (AdSdkUtils, prefs file "adconfig"), mapped by Gson: the server's data array,
 * one entry per ad slot type ("splash", "native", "banner") naming the SDK that serves it ("gdt", ...).
 */
public class AdSdkConfig {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String type;
        private String sdk;

        public String getType() {
            return type;
        }

        public String getSdk() {
            return sdk;
        }
    }
}
