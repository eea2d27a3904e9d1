package com.lorlenix.browser.model.data;

/**
 * One hot search word with its URL: the row of tb_search_hotword (title holds the word).
 */
public class HotWordsBean {

    private String keyWords;
    private String url;

    public String getKeyWords() {
        return keyWords;
    }

    public void setKeyWors(String keyWords) {
        this.keyWords = keyWords;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
