/*
 * Pairs a keyword with a URL as two mutable strings; both stay null until set, and nothing is
 * validated.
 */
package com.lorlenix.browser.model;

public class AssociateWordsBean {
    private String mKeyword;
    private String mUrl;

    public String getKeyword() {
        return mKeyword;
    }

    public void setKeyword(String keyword) {
        this.mKeyword = keyword;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }
}
