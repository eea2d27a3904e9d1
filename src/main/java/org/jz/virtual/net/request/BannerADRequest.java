/*
 * Requests the banner ad list by GET and turns each JSON object into a BannerADBean through the
 * nested Parser. The same Parser writes its version stamp under timestamp_banner in this layer's
 * preferences. Failures go to the base's default error listener, since the caller gives none.
 */
package org.jz.virtual.net.request;

import com.android.volley.Request;
import com.android.volley.Response;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.jz.virtual.bean.BannerADBean;
import org.jz.virtual.net.parser.VersionedJsonParserUtils;
import org.jz.virtual.utils.PreferanceUtil;

/**
 * The folding-space banner ads (id, url, statisticsUrl, image): the served list goes to the
 * listener, an empty one when the server says there are none; nothing when the kept version is current.
 */
public class BannerADRequest extends LYBaseRequest<List<BannerADBean>> {

    private final Parser mParser = new Parser();
    private Response.Listener<List<BannerADBean>> mListener;

    public BannerADRequest(RequestParams params, Response.Listener<List<BannerADBean>> listener) {
        super(Request.Method.GET, params.getUrl(), mDefaultErrorListener);
        mListener = listener;
    }

    @Override
    protected List<BannerADBean> parse(String json) {
        try {
            return mParser.parseJson(json);
        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed JSON yields null rather than a list.
            return null;
        }
    }

    @Override
    protected void saveTimeStamp() {
        mParser.saveVersion();
    }

    @Override
    protected Response.Listener<List<BannerADBean>> getListener() {
        return mListener;
    }

    private static class Parser extends VersionedJsonParserUtils<BannerADBean> {

        @Override
        public BannerADBean creatBean(String jsonString) throws JSONException {
            // Throws JSONException for an entry that is not a JSON object, whereas the upgrade
            // parser catches its own errors.
            JSONObject jsonObject = new JSONObject(jsonString);
            BannerADBean item = new BannerADBean();
            // An entry without an id gets -1, and missing strings become "" through optString.
            item.setId(jsonObject.optInt("id", -1));
            item.setUrl(jsonObject.optString("url"));
            item.setStatisticsUrl(jsonObject.optString("statisticsUrl"));
            item.setImageUrl(jsonObject.optString("image"));
            return item;
        }

        @Override
        public void saveVersion(long timestamp) {
            PreferanceUtil.saveNoRecoveryLong("timestamp_banner", timestamp);
        }
    }
}
