/*
 * Sends one start-up statistics event as a POST whose body is the post map of the given
 * RequestParams. The reply is read as JSON for a success flag and a server timestamp, and
 * saveTimeStamp stores that timestamp under its own preference key. When the reply does not report
 * success, the event is appended to the list cached under key_statistics_cache_start_up.
 * StatisticsStartUpOffline empties that list once one of its sends succeeds.
 */
package org.jz.virtual.net.request;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;
import org.jz.virtual.bean.StatisticsBean;
import org.jz.virtual.utils.BeanUtil;
import org.jz.virtual.utils.Log;
import org.jz.virtual.utils.PreferanceUtil;

public class StatisticsStartUpOnline extends LYBaseRequest<Boolean> {

    /**
     * Set by parse and read by saveTimeStamp; optLong gives 0 when the reply has no timestamp
     * field.
     */
    protected long mTimestamp;

    protected StatisticsBean mStatisticsBean;
    protected RequestParams mParamsEncode;


    public StatisticsStartUpOnline(StatisticsBean bean, RequestParams paramsEncode, Response.ErrorListener errorListener) {
        super(Request.Method.POST, paramsEncode.getUrl(), errorListener);
        mStatisticsBean = bean;
        mParamsEncode = paramsEncode;
    }

    @Override
    public Request.Priority getPriority() {
        return Request.Priority.HIGH;
    }

    @Override
    protected Boolean parse(String json) {
        Log.d("statisticsTag", "parse starUp: " + json);
        boolean success = false;
        // Any exception, including malformed JSON, leaves success false, so the listener then
        // caches the event.
        try {
            JSONObject object = new JSONObject(json);
            mTimestamp = object.optLong("timestamp");
            success = object.optBoolean("success");
        } catch (Exception e) {
        }
        return success;
    }

    @Override
    protected void saveTimeStamp() {
        PreferanceUtil.saveNoRecoveryLong("timestamp_statistics_start_up", mTimestamp);
    }


    /**
     * Subclasses declare their own mListener field, which hides this one, and override getListener
     * to return it.
     */
    protected Response.Listener mListener = new Response.Listener<Boolean>() {

        @Override
        public void onResponse(Boolean response) {
            if (response) {
                Log.d("statisticsTag", "onResponse starUp online: " + response);
            } else {
                Log.d("statisticsTag", "onResponse starUp online: " + mStatisticsBean);
                ArrayList<StatisticsBean> saveList = new ArrayList<StatisticsBean>();

                ArrayList<StatisticsBean> list = (ArrayList<StatisticsBean>) BeanUtil.getInstance().getBean("key_statistics_cache_start_up");
                // Copies the cached events and adds this one at the end; with no cache, the saved
                // list holds only this event.
                if (list != null && list.size() > 0) {
                    saveList.addAll(list);
                    saveList.add(mStatisticsBean);
                } else {
                    saveList.add(mStatisticsBean);
                }

                BeanUtil.getInstance().saveBean(saveList, "key_statistics_cache_start_up");
            }
        }
    };

    @Override
    protected Response.Listener<Boolean> getListener() {
        return mListener;
    }


    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Sends the post map of the RequestParams as the form fields of the POST body.
        return mParamsEncode == null ? super.getParams() : mParamsEncode.getPostParams();
    }

}
