/*
 * Stores loaded weather as a city name and id, today's WeatherItem and a list of forecast items,
 * each item possibly carrying a Suggestion. Every value is kept as a String, so temperatures and
 * air quality are neither parsed nor checked here. WeatherItem and Suggestion are inner, not
 * static, classes. Each instance is therefore made through a WeatherBean (bean.new WeatherItem())
 * and holds a hidden reference to it, which is also written out when the item is serialized.
 */
package com.lorlenix.browser.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 保存加载的天气数据
 */
public class WeatherBean implements Serializable {

    private String mCity; // 城市
    private String mCityId; // 城市id
    /**
     * Null until setTodayWeatherItem is called; it is kept apart from the forecast list.
     */
    private WeatherItem mTodayItem;
    /**
     * Starts as an empty list, so the getter returns non-null unless setmForecastWeathers is given
     * null. The setter stores the caller's list itself rather than a copy.
     */
    private List<WeatherItem> mForecastWeathers = new ArrayList<WeatherItem>(); // 预报的天气


    public  String  getCity(){
        return mCity;
    }

    public void setCity(final String city) {
        this.mCity = city;
    }

    public String getmCityId(){
        return  mCityId;
    }

    public void setmCityId(final String cityId) {
        this.mCityId = cityId;
    }

    public WeatherItem getTodayWeatherItem() {
        return mTodayItem;
    }

    public void setTodayWeatherItem(final WeatherItem todayItem) {
        this.mTodayItem = todayItem;
    }

    /**
     * Returns the stored list itself, so adding to it changes this bean's forecast.
     */
    public List<WeatherItem> getmForecastWeathers() {
        return mForecastWeathers;
    }

    public void setmForecastWeathers(final List<WeatherItem> forecastWeathers) {
        this.mForecastWeathers = forecastWeathers;
    }

    /**
     * 天气item
     */
    public class WeatherItem implements Serializable {

        /**
         * Every field is a nullable String with no default. None of WeatherBean, WeatherItem or
         * Suggestion declares a serialVersionUID, so the runtime derives one from each class's
         * shape, and changing fields can make earlier serialized data fail to load.
         */
        private String mDate; // 日期
        private String mwWek; // 星期 如：星期一
        private String mCurTemp; // 当天温度
        private String mAqi;  // 空气质量
        private String mAqiText; // 空气质量内容
        private String mFengXiang; // 风向
        private String mFengLi; // 风速
        private String mHighTemp; // 最高温度
        private String mLowTemp; // 最低温度
        private String mType; // 所有类型
        private String mDayIconUrl; // 获取日间天气icon
        private String mNightIconUrl; // 获取夜间天气icon

        /**
         * An item holds a single Suggestion; the setter does not check which WeatherBean that
         * Suggestion was created through.
         */
        private Suggestion mSuggestion; // 建议

        public String getDate(){
            return mDate;
        }

        public void setDate(final String date) {
            this.mDate = date;
        }

        public String getWeek() {
            return mwWek;
        }

        public void setWeek(final String week) {
            this.mwWek = week;
        }

        public String getCurTemp() {
            return mCurTemp;
        }

        public void setCurTemp(final String curTemp) {
            this.mCurTemp = curTemp;
        }

        public String getAqi() {
            return mAqi;
        }

        public void setAqi(final String aqi) {
            this.mAqi = aqi;
        }


        public String getAqiText() {
            return mAqiText;
        }

        public void setAqiText(final String aqiText) {
            this.mAqiText = aqiText;
        }

        public String getFengXiang() {
            return mFengXiang;
        }

        public void setFengXiang(final String fengXiang) {
            this.mFengXiang = fengXiang;
        }

        public String getFengLi() {
            return mFengLi;
        }

        public void setFengLi(final String fengLi) {
            this.mFengLi = fengLi;
        }


        public String getHighTemp() {
            return mHighTemp;
        }

        public void setHighTemp(final String highTemp) {
            this.mHighTemp = highTemp;
        }

        /**
         * The accessors are spelled getLowtemp and setLowtemp, with a lower-case t, while the
         * field is mLowTemp; callers must use these names.
         */
        public String getLowtemp() {
            return mLowTemp;
        }

        public void setLowtemp(final String lowtemp) {
            this.mLowTemp = lowtemp;
        }

        public String getType() {
            return mType;
        }

        public void setType(final String type) {
            this.mType = type;
        }

        public Suggestion getSuggestion() {
            return mSuggestion;
        }

        public void setSuggestion(final Suggestion suggestion) {
            this.mSuggestion = suggestion;
        }

        public String getDayIconUrl() {
            return mDayIconUrl;
        }

        public void setDayIconUrl(final String diconUrl) {
            this.mDayIconUrl = diconUrl;
        }

        public String getNightIconUrl() {
            return mNightIconUrl;
        }

        public void setNightIconUrl(final String niconUrl) {
            this.mNightIconUrl = niconUrl;
        }
    }

    /**
     *  建议
     */
    public class Suggestion implements Serializable {
        /**
         * Like WeatherItem, this inner class needs an enclosing WeatherBean to be created and
         * serializes that bean along with itself; mCode and mIndex are plain strings whose format
         * nothing here checks.
         */
        private String mCode;
        private String mDetails; // 天气详细描述
        private String mIndex;
        private String mName;  // 建议名称
        private String mOtherName; // 建议的简短描述

        public String getCode() {
            return mCode;
        }

        public void setCode(final String code) {
            this.mCode = code;
        }

        public String getDetails() {
            return mDetails;
        }

        public void setDetails(final String details) {
            this.mDetails = details;
        }

        public String getIndex() {
            return mIndex;
        }

        public void setIndex(final String index) {
            this.mIndex = index;
        }

        public String getName() {
            return mName;
        }

        public void setName(final String name) {
            this.mName = name;
        }

        public String getOtherName() {
            return mOtherName;
        }

        public void setOtherName(final String otherName) {
            this.mOtherName = otherName;
        }

    }

}
