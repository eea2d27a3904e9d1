/*
 * Plain data holder for one splash ad, with a getter and setter for each field and no checks, so
 * any field may be null; because it is Serializable, an ad or a list of ads can be written out and
 * read back whole.
 */
package com.lorlenix.browser.model.data;

import java.io.Serializable;

/**
 * One splash ad: the row of tb_splash_ad and the item of the splash ad list from the server.
 */
public class ADBean implements Serializable {

    private String name;
    /**
     * LYSplashAdImageDownloadThread skips an ad whose image address is null or empty, and it gets
     * the image's cache path from this address.
     */
    private String imageUrl;
    private String url;
    private String statisticsUrl;
    private String imageMd5;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getStatisticsUrl() {
        return statisticsUrl;
    }

    public void setStatisticsUrl(String statisticsUrl) {
        this.statisticsUrl = statisticsUrl;
    }

    public String getImageMd5() {
        return imageMd5;
    }

    public void setImageMd5(String imageMd5) {
        this.imageMd5 = imageMd5;
    }
}
