/*
 * Builds an AdItem from one adspace JSON object. For each creative it reads the id, index and
 * source, impression and click URL lists, events, tracking URL lists, admark and native entries.
 * It matches parseAdItem in AdJsonParserUtils field for field, with two differences: it reads each
 * creative's source and skips banner data. The instance is created lazily, and
 * NewsItemJsonParserUtils uses it for ad entries embedded in a news list, storing the result as a
 * NewsItem.
 */
package com.news.sdk.net.parser;

import com.news.sdk.net.bean.adbean.AdItem;
import com.news.sdk.net.bean.adbean.Ad_native;
import com.news.sdk.net.bean.adbean.Creative;
import com.news.sdk.net.bean.adbean.Event;
import com.news.sdk.net.bean.adbean.Tracking;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdNativeParserUtils {
    /**
     * Public and non-final, so outside code can read or replace it. It stays null until the first
     * getInstance call.
     */
    public static AdNativeParserUtils mInstance = null;

    private AdNativeParserUtils() {
    }

    /**
     * Creates the instance on the first call. The check and assignment are not synchronized.
     */
    public static AdNativeParserUtils getInstance() {
        if (mInstance == null) {
            mInstance = new AdNativeParserUtils();
        }

        return mInstance;
    }

    /**
     * Throws JSONException if jsonString is not a JSON object. Missing scalar keys fall back to ""
     * or 0, and missing arrays are skipped. Elements of the creative, event, tracking and
     * ad_native arrays are used without a null check, so each must be a JSON object.
     */
    public AdItem parseAdItem(String jsonString) throws JSONException {
        JSONObject jsonObj = new JSONObject(jsonString);

        AdItem adItem = new AdItem();
        adItem.mAdspace.aid = jsonObj.optString(JsonConstants.AID);
        adItem.mAdspace.adformat = jsonObj.optInt(JsonConstants.ADFORMAT);

        JSONArray creativeArray = jsonObj.optJSONArray(JsonConstants.CREATIVE);
        // The null check in the loop condition means a missing creative array yields an AdItem
        // with no creatives added.
        for (int i = 0; creativeArray != null && i < creativeArray.length(); i++) {
            Creative creative = new Creative();
            JSONObject object = creativeArray.optJSONObject(i);
            creative.cid = object.optString(JsonConstants.CID);
            creative.index = object.optInt(JsonConstants.INDEX);
            // Only this parser reads a creative's source; the banner block in AdJsonParserUtils
            // has no counterpart here.
            creative.source = object.optInt(JsonConstants.SOURCE);

            JSONArray impression = object.optJSONArray(JsonConstants.IMPRESSION);
            if (impression != null) {
                for (int index = 0; index < impression.length(); index++) {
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
                    // The nested URL list is optional. If it is absent, the Tracking entry keeps
                    // its constructed tracking_value.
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

            // Added only after every nested array is read; any exception propagates, so a partial
            // AdItem is never returned.
            adItem.mAdspace.mCreative.add(creative);
        }
        return adItem;
    }
}
