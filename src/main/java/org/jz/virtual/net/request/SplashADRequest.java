/*
 * Fetches the splash advertisement list with a GET request and caches it. The URL comes from the
 * given RequestParams and is fixed when the request is constructed. A parsed non-empty list
 * replaces the list stored under ad_bean_list, after the old images are deleted. saveTimeStamp
 * records the parser's version, and the success listener starts a background thread that downloads
 * the ads' images.
 */
package org.jz.virtual.net.request;

import com.android.volley.Request;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.jz.virtual.bean.ADBean;
import org.jz.virtual.net.parser.SplashADJsonParserUtils;
import org.jz.virtual.utils.BeanUtil;
import org.jz.virtual.utils.ImageCacheUtil;

public class SplashADRequest extends LYBaseRequest<List<ADBean>> {

    public SplashADRequest(RequestParams params) {
        super(Request.Method.GET, params.getUrl(), mDefaultErrorListener);
    }

    @Override
    public Request.Priority getPriority() {
        return Request.Priority.NORMAL;
    }

    @Override
    protected List<ADBean> parse(String json) {
        // A JSONException is printed and null is returned, which updateDB and the success listener
        // both treat as nothing to do.
        List<ADBean> beanList = null;
        try {
            beanList = SplashADJsonParserUtils.getInstance().parseJson(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return beanList;
    }

    @Override
    protected void updateDB(List<ADBean> beanList) {
        // A null or empty result leaves the cached ads and images untouched.
        if (beanList != null && !beanList.isEmpty()) {
            clearDBAndImageCache();
            insertSplashADData(beanList);
        }
    }

    /**
     * Writes an empty list under the same key and deletes the image folder before the new list is
     * saved.
     */
    private void clearDBAndImageCache() {
        BeanUtil.getInstance().saveBean(new ArrayList<ADBean>(), "ad_bean_list");
        ImageCacheUtil.deleteSplashADImageFolder();
    }

    private void insertSplashADData(List<ADBean> beanList) {
        BeanUtil.getInstance().saveBean(beanList, "ad_bean_list");
    }

    @Override
    protected void saveTimeStamp() {
        SplashADJsonParserUtils.getInstance().saveVersion();
    }

    private Response.Listener<List<ADBean>> mRequestSuccessListener = new Response.Listener<List<ADBean>>() {
        @Override
        public void onResponse(List<ADBean> beanList) {
            if (beanList != null && !beanList.isEmpty()) {
                new LYSplashAdImageDownloadThread(beanList).start();
            }
        }
    };

    @Override
    protected Response.Listener<List<ADBean>> getListener() {
        return mRequestSuccessListener;
    }
}
