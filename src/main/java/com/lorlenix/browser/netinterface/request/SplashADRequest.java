/*
 * Fetches the splash ad list and parses it with SplashADJsonParserUtils. On a non-empty result, it
 * clears the stored ad rows and the splash image folder, then inserts the new ads one at a time.
 * The success listener starts LYSplashAdImageDownloadThread on the same list to fetch the images.
 * Null or empty results leave the existing rows and images in place.
 */
package com.lorlenix.browser.netinterface.request;

import com.android.volley.Response;
import com.lorlenix.browser.BrowserApplication;
import com.lorlenix.browser.db.DBFacade;
import com.lorlenix.browser.model.data.ADBean;
import com.lorlenix.browser.netinterface.LYSplashAdImageDownloadThread;
import com.lorlenix.browser.netinterface.RequestParams;
import com.lorlenix.browser.netinterface.parser.SplashADJsonParserUtils;
import com.lorlenix.browser.utils.ImageCacheUtil;

import java.util.List;

import org.json.JSONException;

/**
 * 开屏广告请求
 */
public class SplashADRequest extends LYBaseRequest<List<ADBean>>{

	/**
	 * 初始化时传递进来j 需要的请求地址
	 * @param requestParams
	 */
	public SplashADRequest(RequestParams requestParams) {
		// Errors go to the shared mDefaultErrorListener inherited from LYBaseRequest.
		super(Method.GET, requestParams.getUrl(), mDefaultErrorListener);
	}

	@Override
	protected void saveTimeStamp() {
		SplashADJsonParserUtils.getInstance().saveVersion();
	}
	@Override
	public Priority getPriority() {
		return Priority.NORMAL;
	}


    @Override
    protected List<ADBean> parse(String json) {
        List<ADBean> response = null;
        try {
            // A JSONException is logged and null is returned, which both updateDB and the listener
            // ignore.
            response = SplashADJsonParserUtils.getInstance().parseJson(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    protected void updateDB(List<ADBean> response) {
        // 如果数据没有发生改变，或者没有更新，不需要删除图片的缓存
        if (response == null || response.isEmpty()) {
            return;
        }

        // 先清空数据，再插入
        clearDBAndImageCache();

        insertSplashADData(response);

    }

    @Override
    protected Response.Listener<List<ADBean>> getListener() {
        return mRequestSuccessListener;
    }

    /**
     * 清空数据库中的数据以及SplashImage文件夹中的所有广告图片
     */
    private void clearDBAndImageCache() {
        // 删除数据库中的数据
        DBFacade.getInstance(BrowserApplication.getInstance()).getSplashADDBproxyHelper().clean();
        // 清空广告图片
        ImageCacheUtil.deleteSplashADImageFolder();
    }


    /**
     * Starts one download thread per non-empty response; null or empty lists start none.
     */
    private Response.Listener<List<ADBean>> mRequestSuccessListener = new Response.Listener<List<ADBean>>() {

        @Override
        public void onResponse(List<ADBean> response) {
            if (response == null || response.isEmpty()) {
                return;
            }
            // 开启线程进行广告图片下载任务
            new LYSplashAdImageDownloadThread(response).start();
        }
    };

    /**
     * Inserts row by row in list order, fetching the DBFacade helper again on each pass.
     */
    private void insertSplashADData(List<ADBean> splashADDataList) {
        for (int i = 0; i < splashADDataList.size(); i++) {
            ADBean splashADData = splashADDataList.get(i);
            DBFacade.getInstance(BrowserApplication.getInstance()).getSplashADDBproxyHelper().insert(splashADData);
        }
    }
}
