/*
 * Parses an ad response into AdItem objects, each holding one ad space and its creatives with
 * their banner, URL lists, events, tracking and native fields. Unlike the other parsers it does
 * not extend the base class and reads success and state straight from the root object, with no
 * data wrapper or decryption. parseJson takes the ad_fmobi object and turns it back into text so
 * getData can pull out the adspace array. It then hands each element's JSON text to creatBean,
 * which delegates to parseAdItem. saveVersion stores only the timestamp the caller passes, since
 * this class keeps none.
 */
package com.lorlenix.browser.netinterface.parser;

import android.support.annotation.NonNull;

import com.lorlenix.browser.model.data.adbean.AdItem;
import com.lorlenix.browser.model.data.adbean.AdNative;
import com.lorlenix.browser.model.data.adbean.Creative;
import com.lorlenix.browser.model.data.adbean.Event;
import com.lorlenix.browser.model.data.adbean.Tracking;
import com.lorlenix.browser.utils.BeanUtil;
import com.lorlenix.browser.utils.PreferanceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GDTAdJsonParserUtils {

    private static GDTAdJsonParserUtils sInstance = new GDTAdJsonParserUtils();

    public static GDTAdJsonParserUtils getInstance() {
        return sInstance;
    }

    /**
     * Returns null when success is false or state is 0. Otherwise it returns a list, which is
     * empty when ad_fmobi or adspace is missing or adspace is not an array.
     */
    public List<AdItem> parseJson(String content) throws JSONException {

        List<AdItem> items = null;
        JSONObject rootJson = new JSONObject(content);
        boolean success = rootJson.optBoolean(JsonConstants.SUCCESS);
        if (success) {
            // The list is created before the state check, so a success response with a state other
            // than 0 returns a list, even if it is empty.
            items = new ArrayList<AdItem>();
            int state = rootJson.optInt(JsonConstants.STATE);
            if (state == 0) {
                // State 0 overwrites the object saved under the ad key with a fresh AdItem, then
                // returns null rather than an empty list.
                BeanUtil.getInstance().saveObject(new AdItem(), "ad");
                return null;
            }

            JSONObject adfmobiJson = rootJson.optJSONObject(JsonConstants.AD_FMOBI);
            // getData takes a string, so the object is turned back into text and parsed again
            // there.
            JSONArray jsonArray = adfmobiJson == null ? null : getData(adfmobiJson.toString());
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // optString on an object element gives its JSON text for parseAdItem; a
                    // primitive element gives text that is not an object, and parseAdItem throws
                    // JSONException.
                    AdItem adItem = creatBean(jsonArray.optString(i));
                    items.add(adItem);
                }
            }
        }

        return items;
    }

    protected JSONArray getData(String content) throws JSONException {
        JSONObject object = new JSONObject(content);
        // optJSONArray returns null when adspace is absent or is not an array, and parseJson
        // treats that as no ads.
        return object.optJSONArray(JsonConstants.ADSPACE);
    }

    public AdItem creatBean(String jsonString) throws JSONException {
        return parseAdItem(jsonString);
    }

    @NonNull
    public AdItem parseAdItem(String jsonString) throws JSONException {
        // Missing scalar fields fall back to an empty string from optString or 0 from optInt, so
        // an item is built even from an empty object.
        JSONObject json = new JSONObject(jsonString);
        AdItem adItem = new AdItem();
        adItem.mAdspace.aid = json.optString(JsonConstants.AID);
        adItem.mAdspace.adformat = json.optInt(JsonConstants.ADFORMAT);

        JSONArray creativeJsonArray = json.optJSONArray(JsonConstants.CREATIVE);
        // The null check sits in the loop condition, so a missing creative array gives an ad space
        // with no creatives. Creatives keep the array's order; their index field is copied, not
        // used for sorting.
        for (int i = 0; creativeJsonArray != null && i < creativeJsonArray.length(); i++) {
            Creative creative = new Creative();
            JSONObject itemObject = creativeJsonArray.optJSONObject(i);
            creative.cid = itemObject.optString(JsonConstants.CID);
            creative.index = itemObject.optInt(JsonConstants.INDEX);
            creative.source = itemObject.optInt(JsonConstants.SOURCE);

            JSONObject bannerJsonObject = itemObject.optJSONObject(JsonConstants.BANNER);
            // Without a banner object, the banner fields keep whatever values Creative gives them.
            if (bannerJsonObject != null) {
                creative.banner.height = bannerJsonObject.optInt(JsonConstants.HEIGHT);
                creative.banner.width = bannerJsonObject.optInt(JsonConstants.WIDTH);
                creative.banner.type = bannerJsonObject.optString(JsonConstants.TYPE);
                creative.banner.creative_url = bannerJsonObject.optString(JsonConstants.CREATIVE_URL);
            }

            JSONArray impressionArray = itemObject.optJSONArray(JsonConstants.IMPRESSION);
            if (impressionArray != null) {
                for (int j = 0; j < impressionArray.length(); j++) {
                    creative.mImpression.add(impressionArray.optString(j));
                }
            }

            JSONArray clickArray = itemObject.optJSONArray(JsonConstants.CLICK);
            if (clickArray != null) {
                for (int j = 0; j < clickArray.length(); j++) {
                    creative.mClick.add(clickArray.optString(j));
                }
            }

            JSONArray eventArray = itemObject.optJSONArray(JsonConstants.EVENT);
            if (eventArray != null) {
                for (int j = 0; j < eventArray.length(); j++) {
                    Event event = new Event();
                    JSONObject eventObjct = eventArray.optJSONObject(j);
                    event.event_key = eventObjct.optInt(JsonConstants.EVENT_KEY);
                    event.event_value = eventObjct.optString(JsonConstants.EVENT_VALUE);
                    creative.mEvent.add(event);
                }
            }

            // Each tracking entry pairs an integer key with its own list of URL strings; a missing
            // tracking_value adds nothing to that list.
            JSONArray trackinggArray = itemObject.optJSONArray(JsonConstants.TRACKING);
            if (trackinggArray != null) {
                for (int j = 0; j < trackinggArray.length(); j++) {
                    Tracking tracking = new Tracking();
                    JSONObject trackingObjct = trackinggArray.optJSONObject(j);
                    tracking.tracking_key = trackingObjct.optInt(JsonConstants.TRACKING_KEY);
                    JSONArray tracking_value = trackingObjct.optJSONArray(JsonConstants.TRACKING_VALUE);
                    if (tracking_value != null) {
                        for (int k = 0; k < tracking_value.length(); k++) {
                            tracking.tracking_value.add(tracking_value.optString(k));
                        }
                    }
                    creative.mTracking.add(tracking);
                }
            }

            creative.admark = itemObject.optString(JsonConstants.ADMARK);

            // Each native entry is copied field by field; required_field is read as an int and
            // required_value as a string.
            JSONArray adNativeJsonArray = itemObject.optJSONArray(JsonConstants.AD_NATIVE);
            if (adNativeJsonArray != null) {
                for (int m = 0; m < adNativeJsonArray.length(); m++) {
                    JSONObject obj = adNativeJsonArray.optJSONObject(m);
                    AdNative adNative = new AdNative();
                    adNative.index = obj.optInt(JsonConstants.INDEX);
                    adNative.action_type = obj.optInt(JsonConstants.ACTION_TYPE);
                    adNative.type = obj.optString(JsonConstants.TYPE);
                    adNative.template_id = obj.optString(JsonConstants.TEMPLATE_ID);
                    adNative.index_value = obj.optString(JsonConstants.INDEX_VALUE);
                    adNative.required_field = obj.optInt(JsonConstants.REQUIRED_FIELD);
                    adNative.required_value = obj.optString(JsonConstants.REQUIRED_VALUE);
                    creative.mAd_native.add(adNative);
                }
            }

            adItem.mAdspace.mCreative.add(creative);
        }
        return adItem;
    }

    /**
     * Stores the caller's timestamp under the splash ad key; parseJson never records a timestamp
     * itself.
     */
    public void saveVersion(long timestamp) {
        PreferanceUtil.saveNoRecoveryLong("timestamp_splash_ad", timestamp);
    }
}
