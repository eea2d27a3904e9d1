/*
 * Holds the ad server base URL, the API paths appended to it, the ad type names and fixed ad
 * identifiers.
 */
package com.lorlenix.adsdk;

public class AdConstants {
    /**
     * ServerApi pairs this base with an INTERFACE_ path; the base goes through
     * HttpUtils.getServerUrl before use.
     */
    public static final String URL_AD = "https://infoflow.example";
    // api
    public static final String INTERFACE_ADCONFIG = "/interface/v1/ad/get_ads";
    public static final String INTERFACE_SPLASH = "/api/v1/ad/splash";
    // Ad type config
    public static final String AD_TYPE_FALCON = "falcon";
    public static final String AD_TYPE_GDT = "gdt";
    public static final String AD_TYPE_INTERNAL = "internal";

    public static final String GDT_ID = "GDT_APP_ID_PLACEHOLDER";
    public static final String AD_SPLASH_ID = "AD_SPLASH_ID_PLACEHOLDER";
    public static final String AD_POSITION_3_ID = "AD_POSITION_3_ID_PLACEHOLDER";
    public static final String AD_POSITION_8_ID = "AD_POSITION_8_ID_PLACEHOLDER";
}
