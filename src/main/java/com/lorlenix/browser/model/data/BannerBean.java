package com.lorlenix.browser.model.data;

/**
 * One banner of the navigation page: the row of tb_banner. The id is the server's item id
 * (data_id).
 */
public class BannerBean {

    private int id = -1;
    private String url;
    private String imageUrl;
    private String statisticsUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getStatisticsUrl() {
        return statisticsUrl;
    }

    public void setStatisticsUrl(String statisticsUrl) {
        this.statisticsUrl = statisticsUrl;
    }
}
