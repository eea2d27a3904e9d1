/*
 * Plain holder for one search-history row, with a getter and setter for each field and no checks.
 */
package com.lorlenix.browser.model.data;

/**
 * One searched text: the row of tb_search_history (title, insert_time).
 */
public class SearchHistoryBean {

    private int id;
    private String title;
    /**
     * Kept as a long and passed through unchanged; the code that fills it sets its unit.
     */
    private long insertTime;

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

    public long getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(long insertTime) {
        this.insertTime = insertTime;
    }
}
