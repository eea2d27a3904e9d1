/*
 * Plain holder for one search-engine row, with a getter and setter for each field and no checks;
 * each int field stays 0 until it is set.
 */
package com.lorlenix.browser.model.data;

/**
 * One search engine: the row of tb_search_engine. The url is a template whose {searchTerms}
 * receives the query.
 */
public class SearchEngineBean {

    /**
     * Row id. It is 0 until it is set, so 0 alone cannot tell a stored row from a new one.
     */
    private int id;
    private String title;
    private String url;
    private String iconUrl;
    private int type;
    private int sort;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
