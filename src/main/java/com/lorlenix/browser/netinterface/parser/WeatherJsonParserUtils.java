/*
 * Builds one WeatherBean from the weather response. parseJson calls getData to unwrap the envelope
 * and decrypt its "data" when flagged, and parse hands the result to creatBean, which fills the
 * city, today's item with its suggestion, and a forecast list. Unlike the other parsers here, it
 * stands alone and returns a single bean, not a list. Temperatures are cut at the degree sign, AQI
 * numbers are mapped to string resources, and the parse time is saved in preferences only after a
 * full parse succeeds.
 */
package com.lorlenix.browser.netinterface.parser;

import android.content.Context;
import android.text.TextUtils;

import com.lorlenix.browser.R;
import com.lorlenix.browser.controller.Controller;
import com.lorlenix.browser.model.WeatherBean;
import com.lorlenix.browser.utils.AESEncryptUtil;
import com.lorlenix.browser.utils.Log;
import com.lorlenix.browser.utils.PreferanceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherJsonParserUtils {

    private static WeatherJsonParserUtils sInstance=new WeatherJsonParserUtils();
    private static final String TAG = "WeatherParse";
    /**
     * Degree-Celsius sign on which temperature strings are split.
     */
    public static final String SPLIT_DU = "℃";

    public static WeatherJsonParserUtils getInstance(){
        return sInstance;
    }

    public WeatherBean parseJson(String content) throws JSONException {
        Log.i(TAG, "Weather content:" + content);
        String dataJsonString = getData(content);
        return parse(dataJsonString);
    }

    /**
     * Returns null when content is empty or when "success" is false or missing, since optBoolean
     * gives false. A successful envelope without "data" throws JSONException through getString.
     */
    protected String getData(String content) throws JSONException {
        String dataJsonString = null;
        if(!TextUtils.isEmpty(content)) {
            JSONObject jsonObject = new JSONObject(content);
            boolean success = jsonObject.optBoolean("success");
            if (success) {
                dataJsonString = jsonObject.getString("data");
                int encrypt = jsonObject.optInt("encrypt");
                if(JsonConstants.ENCRYPT_TRUE == encrypt){
                    dataJsonString = AESEncryptUtil.decoderByDES(dataJsonString);
                }
                Log.d(TAG, "dataJsonString = " + dataJsonString);
            }

        }
        return dataJsonString;
    }

    protected  WeatherBean parse(String dataJsonString) throws JSONException {
        // Passes the string on unchanged; a null from getData reaches creatBean, whose catch
        // absorbs the resulting failure.
        return creatBean(dataJsonString);
    }

    /**
     * Every exception inside the try is caught and printed, so a bean is returned even when it is
     * only partly filled. Fields are set in order: a missing "suggestion" object leaves today's
     * item attached without a suggestion, with no forecast list and no saved timestamp.
     */
    public WeatherBean creatBean(String jsonString) throws JSONException {
        WeatherBean toDayWeatherBean = new WeatherBean();
        WeatherBean.Suggestion suggestion = toDayWeatherBean.new Suggestion();
        WeatherBean.WeatherItem toDaysWeather = null;
        try{
            JSONObject dataJsonObject = new JSONObject(jsonString);
            toDayWeatherBean.setCity(dataJsonObject.optString("city"));
            toDayWeatherBean.setmCityId(dataJsonObject.optString("cityid"));
            toDaysWeather = toDayWeatherBean.new WeatherItem();
            JSONObject toDayJsonObject = dataJsonObject.getJSONObject("today");
            toDaysWeather.setDate(toDayJsonObject.optString("date"));
            toDaysWeather.setWeek(toDayJsonObject.optString("week"));
            // For example, "23℃" is stored as "23".
            toDaysWeather.setCurTemp(splitString(toDayJsonObject.optString("curTemp")));
            String aqinum = toDayJsonObject.optString("aqi");
            toDaysWeather.setAqi(aqinum);
            // An aqi of "120" maps to weather_aqi_3 through the buckets in getAqiText.
            toDaysWeather.setAqiText(getAqiText(aqinum));
            toDaysWeather.setFengXiang(toDayJsonObject.optString("fengxiang"));
            toDaysWeather.setFengLi(toDayJsonObject.optString("fengli"));
            toDaysWeather.setHighTemp(splitString(toDayJsonObject.optString("hightemp")));
            toDaysWeather.setLowtemp(splitString(toDayJsonObject.optString("lowtemp")));
            toDaysWeather.setType(toDayJsonObject.optString("type"));
            toDaysWeather.setDayIconUrl(toDayJsonObject.optString("day_iconurl"));
            toDaysWeather.setNightIconUrl(toDayJsonObject.optString("night_iconurl"));
            toDayWeatherBean.setTodayWeatherItem(toDaysWeather);
            JSONObject suggestionJsonObject = toDayJsonObject.getJSONObject("suggestion");
            suggestion.setCode(suggestionJsonObject.optString("code"));
            suggestion.setDetails(suggestionJsonObject.optString("details"));
            suggestion.setIndex(suggestionJsonObject.optString("index"));
            suggestion.setName(suggestionJsonObject.optString("name"));
            suggestion.setOtherName(suggestionJsonObject.optString("otherName"));
            toDaysWeather.setSuggestion(suggestion);
            JSONArray forecastObject = dataJsonObject.getJSONArray("forecast");
            addForecastWeather(toDayWeatherBean, forecastObject);
            // Reached only when everything above parsed without error, so the stored timestamp
            // marks the last complete parse and comes from the device clock, not from the
            // response.
            saveVersion();
        } catch (Exception e){
            e.printStackTrace();
        }
        return toDayWeatherBean;
    }
    private void saveVersion() {
        PreferanceUtil.saveWeatherTimestamp(System.currentTimeMillis());
    }
    /**
     * Buckets include their upper bound: up to 50, 51–100, 101–150, 151–200, 201–300, and above
     * 300; negative numbers fall into the first. A non-numeric value, such as the empty string
     * optString returns for a missing "aqi", throws NumberFormatException and gives null.
     */
    private String getAqiText(String aqinum)  {
        String aqiString = null;
        int resId;
        try {
            int aqi = Integer.valueOf(aqinum);
            if (aqi <= 50) {
                resId = R.string.weather_aqi_1;
            } else if(aqi <= 100) {
                resId = R.string.weather_aqi_2;
            }else if(aqi <= 150) {
                resId = R.string.weather_aqi_3;
            }else if(aqi <= 200) {
                resId = R.string.weather_aqi_4;
            }else if(aqi <= 300) {
                resId = R.string.weather_aqi_5;
            }else{
                resId = R.string.weather_aqi_6;
            }
        } catch (Exception e)  {
            return aqiString;
        }
        // The text is resolved through the context held by Controller, and only after a bucket has
        // been chosen.
        Context context = Controller.getInstance().getContext();
        aqiString = context.getResources().getString(resId);
        return aqiString;
    }
    /**
     * Keeps the part before the first degree sign: "23℃" gives "23", a value without the sign
     * comes back whole, and "" stays "". The null check matters only for direct callers, since
     * optString does not return null.
     */
    private String splitString(String value ){
        if (value == null)  {
            return null;
        }else {
            return value.split(SPLIT_DU)[0];
        }
    }
    /**
     * Items are added in array order. A null or empty array leaves the bean's forecast list unset
     * instead of setting an empty one. An element that is not a JSON object throws JSONException
     * up to creatBean's catch, and then no forecast list is set.
     */
    private void addForecastWeather(WeatherBean toDayWeatherBean, JSONArray forecastObject) throws JSONException {
        WeatherBean.WeatherItem forceWeather = null;
        if (forecastObject != null && forecastObject.length() > 0)  {

            List<WeatherBean.WeatherItem> forcastWeatherList = new ArrayList<>();
            int Length = forecastObject.length();
            for (int i = 0; i < Length; i++)   {
                // Forecast items leave out current temperature, AQI and suggestion, which only
                // today's item carries.
                forceWeather = toDayWeatherBean.new WeatherItem();
                JSONObject fuJsonObject = forecastObject.getJSONObject(i);
                forceWeather.setDate(fuJsonObject.optString("date"));
                forceWeather.setWeek(fuJsonObject.optString("week"));
                forceWeather.setFengXiang(fuJsonObject.optString("fengxiang"));
                forceWeather.setFengLi(fuJsonObject.optString("fengli"));
                forceWeather.setHighTemp(splitString(fuJsonObject.optString("hightemp")));
                forceWeather.setLowtemp(splitString(fuJsonObject.optString("lowtemp")));
                forceWeather.setType(fuJsonObject.optString("type"));
                forceWeather.setDayIconUrl(fuJsonObject.optString("day_iconurl"));
                forceWeather.setNightIconUrl(fuJsonObject.optString("night_iconurl"));
                forcastWeatherList.add(forceWeather);
            }
            toDayWeatherBean.setmForecastWeathers(forcastWeatherList);
        }
    }
}
