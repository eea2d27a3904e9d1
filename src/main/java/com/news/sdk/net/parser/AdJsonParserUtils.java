/*
 * Turns an ad response string into AdItem objects. parseJson checks the success flag and the
 * state, takes the adspace array from inside the ad_fmobi object, and hands each element to
 * creatBean. creatBean forwards to parseAdItem, which builds the adspace and its creatives. A
 * state of 0 writes a new, empty AdItem through BeanUtil under the key "ad" before returning. One
 * eagerly created instance is shared, and saveVersion stores a splash ad timestamp in preferences
 * apart from any parsing.
 */
package com.news.sdk.net.parser;

import android.support.annotation.NonNull;

import com.news.sdk.net.bean.adbean.AdItem;
import com.news.sdk.net.bean.adbean.Ad_native;
import com.news.sdk.net.bean.adbean.Creative;
import com.news.sdk.net.bean.adbean.Event;
import com.news.sdk.net.bean.adbean.Tracking;
import com.news.sdk.utils.BeanUtil;
import com.news.sdk.utils.PreferanceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdJsonParserUtils {
    /**
     * Created when the class loads, so getInstance never returns null. No constructor is declared,
     * so the default public one still lets callers make other instances.
     */
    private static AdJsonParserUtils sInstance = new AdJsonParserUtils();

    public static AdJsonParserUtils getInstance() {
        return sInstance;
    }

    /**
     * Returns null when success is false or missing, or when state is 0. Returns an empty list
     * when ad_fmobi or its adspace array is absent. Otherwise it returns one AdItem per adspace
     * element, in array order. Throws JSONException if result is not a JSON object.
     */
    public List<AdItem> parseJson(String result) throws JSONException {
        JSONObject jSONObject = new JSONObject(result);
        List<AdItem> list = new ArrayList<>();
        // optBoolean yields false for a missing key, so a response without success is handled as a
        // failure.
        if (!jSONObject.optBoolean(JsonConstants.SUCCESS)) {
            return null;
        }

        // optInt gives 0 for a missing key. A response with success true and no state key
        // therefore also takes this branch and overwrites the stored "ad" object.
        if (0 == jSONObject.optInt(JsonConstants.STATE)) {// 数据为"无数据”，则清除本地缓存
            AdItem adItem = new AdItem();
            BeanUtil.getInstance().saveObject(adItem, "ad");
            return null;
        }

        JSONObject obj = jSONObject.optJSONObject(JsonConstants.AD_FMOBI);
        // obj is turned back into text and parsed again by getData, which yields the same adspace
        // array. getData returns null if adspace is missing or is not an array.
        JSONArray data = null == obj ? null : getData(obj.toString());
        if (null == data) {
            return list;
        }
        for (int i = 0; i < data.length(); i++) {
            // 获取JSON数组里面的JSON对象
            AdItem item = creatBean(data.optString(i));
            list.add(item);
        }
        return list;
    }

    protected JSONArray getData(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        return jsonObject.optJSONArray(JsonConstants.ADSPACE);
    }

    public AdItem creatBean(String jsonString) throws JSONException {
        return parseAdItem(jsonString);
    }

    /**
     * Missing scalar keys fall back to "" or 0 through the opt getters, and missing arrays are
     * skipped. Every element of the creative, event, tracking and ad_native arrays is read through
     * optJSONObject and then used directly, so each one must be a JSON object.
     */
    @NonNull
    public AdItem parseAdItem(String jsonString) throws JSONException {
        JSONObject jsonObj = new JSONObject(jsonString);
        AdItem adItem = new AdItem();
        adItem.mAdspace.aid = jsonObj.optString(JsonConstants.AID);
        adItem.mAdspace.adformat = jsonObj.optInt(JsonConstants.ADFORMAT);

        JSONArray creativeArray = jsonObj.optJSONArray(JsonConstants.CREATIVE);
        // The null check sits in the loop condition, so a response without creative gives an
        // AdItem with no creatives added rather than an error.
        for (int i = 0; creativeArray != null && i < creativeArray.length(); i++) {
            Creative creative = new Creative();
            JSONObject object = creativeArray.optJSONObject(i);
            creative.cid = object.optString(JsonConstants.CID);
            creative.index = object.optInt(JsonConstants.INDEX);

            JSONObject bannerObject = object.optJSONObject(JsonConstants.BANNER);
            // Banner is optional. Without it, the creative.banner fields are left as the Creative
            // constructor set them.
            if (bannerObject != null) {
                creative.banner.height = bannerObject.optInt(JsonConstants.HEIGHT);
                creative.banner.width = bannerObject.optInt(JsonConstants.WIDTH);
                creative.banner.type = bannerObject.optString(JsonConstants.TYPE);
                creative.banner.creative_url = bannerObject.optString(JsonConstants.CREATIVE_URL);
            }

            JSONArray impression = object.optJSONArray(JsonConstants.IMPRESSION);
            if (impression != null) {
                for (int index = 0; index < impression.length(); index++) {
                    // URLs are appended in array order, and optString stores non-string entries as
                    // their text form.
                    String url = impression.optString(index);
                    creative.mImpression.add(url);
                }
            }

            JSONArray click = object.optJSONArray(JsonConstants.CLICK);
            if (click != null) {
                for (int index = 0; index < click.length(); index++) {
                    String url = click.optString(index);
                    creative.mClick.add(url);
                }
            }

            JSONArray event = object.optJSONArray(JsonConstants.EVENT);
            if (event != null) {
                for (int index = 0; index < event.length(); index++) {
                    Event mtEvent = new Event();
                    JSONObject eventObjct = event.optJSONObject(index);
                    // The event key is read as an int (0 if missing) and the value as text ("" if
                    // missing).
                    mtEvent.event_key = eventObjct.optInt(JsonConstants.EVENT_KEY);
                    mtEvent.event_value = eventObjct.optString(JsonConstants.EVENT_VALUE);
                    creative.mEvent.add(mtEvent);
                }
            }

            JSONArray tracking = object.optJSONArray(JsonConstants.TRACKING);
            if (tracking != null) {
                for (int j = 0; j < tracking.length(); j++) {
                    Tracking mTracking = new Tracking();
                    JSONObject trackingObjct = tracking.optJSONObject(j);

                    mTracking.tracking_key = trackingObjct.optInt(JsonConstants.TRACKING_KEY);
                    // Each tracking key carries its own nested array of URLs. If the array is
                    // missing, tracking_value is left as constructed.
                    JSONArray tracking_value = trackingObjct.optJSONArray(JsonConstants.TRACKING_VALUE);
                    if (tracking_value != null) {
                        for (int h = 0; h < tracking_value.length(); h++) {
                            mTracking.tracking_value.add(tracking_value.optString(h));
                        }
                    }
                    creative.mTracking.add(mTracking);
                }
            }
            creative.admark = object.optString(JsonConstants.ADMARK);
            JSONArray ad_native = object.optJSONArray(JsonConstants.AD_NATIVE);
            if (ad_native != null) {
                for (int k = 0; k < ad_native.length(); k++) {
                    JSONObject ad_nativObject = ad_native.optJSONObject(k);
                    Ad_native ad_native_p = new Ad_native();
                    ad_native_p.index = ad_nativObject.optInt(JsonConstants.INDEX);
                    ad_native_p.action_type = ad_nativObject.optInt(JsonConstants.ACTION_TYPE);
                    ad_native_p.type = ad_nativObject.optString(JsonConstants.TYPE);
                    ad_native_p.template_id = ad_nativObject.optString(JsonConstants.TEMPLATE_ID);
                    ad_native_p.index_value = ad_nativObject.optString(JsonConstants.INDEX_VALUE);
                    ad_native_p.required_field = ad_nativObject.optInt(JsonConstants.REQUIRED_FIELD);
                    ad_native_p.required_value = ad_nativObject.optString(JsonConstants.REQUIRED_VALUE);
                    creative.mAd_native.add(ad_native_p);
                }
            }
            // The creative is added only after all its nested arrays are read. An exception at any
            // point propagates out, so a half-built AdItem is never returned.
            adItem.mAdspace.mCreative.add(creative);
        }
        return adItem;
    }

    /**
     * Nothing in this class calls this during parsing, so callers must store the timestamp
     * themselves. It is saved under "timestamp_splash_ad".
     */
    public void saveVersion(long timestamp_aid) {
        PreferanceUtil.saveNoRecoveryLong("timestamp_splash_ad", timestamp_aid);
    }
}
