package com.lorlenix.browser.model;

/**
 * One city of the weather city list: its name, weather city number and the A-Z letter it is
 * grouped under (null when the pinyin does not start with A-Z).
 */
public class CitySortModel {

    private String name;
    private String cityId;
    private String sortLetters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
