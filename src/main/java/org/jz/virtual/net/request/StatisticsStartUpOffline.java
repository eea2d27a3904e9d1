/*
 * Variant of the start-up statistics request whose success listener empties the cached event list
 * under key_statistics_cache_start_up by saving an empty list, while a failed reply leaves the
 * cache as it is. Parsing, timestamp saving and the POST body come from StatisticsStartUpOnline.
 */
package org.jz.virtual.net.request;

import com.android.volley.Response;

import java.util.ArrayList;

import org.jz.virtual.bean.StatisticsBean;
import org.jz.virtual.utils.BeanUtil;
import org.jz.virtual.utils.Log;

public class StatisticsStartUpOffline extends StatisticsStartUpOnline {


    public StatisticsStartUpOffline(StatisticsBean bean, RequestParams paramsEncode, Response.ErrorListener errorListener) {
        super(bean, paramsEncode, errorListener);
    }

    protected Response.Listener mListener = new Response.Listener<Boolean>() {

        @Override
        public void onResponse(Boolean response) {
            Log.d("statisticsTag", "onResponse startUp offline response: " + response);
            if (response) {

                BeanUtil.getInstance().saveBean(new ArrayList<StatisticsBean>(), "key_statistics_cache_start_up");
            }
        }
    };

    /**
     * This override is needed because the parent's getListener returns the parent's own mListener,
     * which this class's field hides.
     */
    @Override
    protected Response.Listener<Boolean> getListener() {
        return mListener;
    }
}
