/*
 * Fetches the click reply for a native ad with a GET, takes clickid and dstlink from its "data"
 * object, and passes them to GDTAdSplashUtil.downloadApk with the ad item and a DownloadManager
 * network flag. On Wi-Fi that call happens at once. On mobile data the parsed reply is parked in
 * mResponse and a dialog is shown, whose click handler resumes the same path. mNetworkType is
 * shared state and must be set before mListener runs, because the listener reads it.
 */
package com.lorlenix.browser.netinterface.request;

import android.app.DownloadManager;
import android.content.Context;
import android.view.View;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lorlenix.browser.controller.GDTAdSplashUtil;
import com.lorlenix.browser.extended.dialog.LYDialogListener;
import com.lorlenix.browser.model.data.adbean.AdItem;
import com.lorlenix.browser.model.data.adbean.AdNativeDownload;
import com.lorlenix.browser.utils.DialogUtil;
import com.lorlenix.browser.utils.GDTAdUtil;
import com.lorlenix.browser.utils.NetWorkUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class AdNativeDownloadRequest extends Request<AdNativeDownload>{
	
	private LYDialogListener mDialogListener = new LYDialogListener() {
		
		@Override
		public void onClick(View view) {
			// Set before calling the listener because onResponse reads mNetworkType when it calls
			// downloadApk; mResponse was stored by deliverResponse just before the dialog was
			// shown.
			mNetworkType = DownloadManager.Request.NETWORK_MOBILE;
			mListener.onResponse(mResponse);	
		}
	};
	
	/**
	 * Internal listener, not supplied by callers; the constructor passes a null error listener to
	 * Volley, so failures reach no callback here.
	 */
	private Response.Listener<AdNativeDownload> mListener = new Response.Listener<AdNativeDownload>() {

		@Override
		public void onResponse(AdNativeDownload response) {
			String clickid = response.getClickid();
			String dstlink = response.getDstlink();
			GDTAdSplashUtil gdtAdSplashUtil = new GDTAdSplashUtil();
			gdtAdSplashUtil.downloadApk(mContext, dstlink, clickid, mAdItem, mNetworkType);
		}
		
	};

	private int mNetworkType;
	private AdNativeDownload mResponse;
	private Context mContext;
	private AdItem mAdItem;
	/** 网络请求的超时时间:25秒*/
	public static final int TIMEOUT_MS = 25000;
	/** 失败重试次数:1次*/
	public static final int NUM_RETRIES = 1;
	public AdNativeDownloadRequest(Context context,AdItem adItem) {
		// The URL comes from replaceActtypeUrl applied to the ad item, and no error listener is
		// registered.
		super(Method.GET, GDTAdUtil.getInstance().replaceActtypeUrl(adItem), null);
		System.out.println("download url:"+ GDTAdUtil.getInstance().replaceActtypeUrl(adItem));
		mContext = context;
		mAdItem = adItem;
		// DefaultRetryPolicy adds the timeout times the multiplier on each retry, so with a
		// multiplier of 1 the single retry may wait 50 s instead of 25 s.
		DefaultRetryPolicy policy=new DefaultRetryPolicy(
				TIMEOUT_MS,
				NUM_RETRIES, //定义失败重试次数
				1f //不做延时重试
				);
		setRetryPolicy(policy);
	}

	@Override
	public Priority getPriority() {
		return Priority.HIGH;
	}
	
	@Override
	protected Response<AdNativeDownload> parseNetworkResponse(
			NetworkResponse response) {
		String dataJson = getJsonFromResponse(response);
		JSONObject object = null;
		try {
			// A body that is not JSON, or that lacks a "data" object, leaves object null and
			// becomes a ParseError.
			object = new JSONObject(dataJson).optJSONObject("data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (object == null) {
			return Response.error(new ParseError(response));
		}
		AdNativeDownload nativeDownload = new AdNativeDownload();
		// optString yields an empty string for a missing key, so a reply without clickid or
		// dstlink still parses successfully.
		nativeDownload.setClickid(object.optString("clickid"));
		nativeDownload.setDstlink(object.optString("dstlink"));
		return Response.success(nativeDownload, HttpHeaderParser.parseCacheHeaders(response));
	}
	
	private String getJsonFromResponse(NetworkResponse response) {
        String result = "";
        try {
            if (null != response && null != response.data) {
                result = new String(response.data,
                        HttpHeaderParser.parseCharset(response.headers));
            }
        } catch (UnsupportedEncodingException e) {
            // Used when the header charset is unsupported: the bytes are decoded with the platform
            // default charset instead.
            result = new String(response.data);
        }
        return result;
    }

	@Override
	protected void deliverResponse(AdNativeDownload response) {
		// 网络状态1时直接下载，网络状态2时先弹框确认
		int type = NetWorkUtils.getInstance().getNetWorkState(mContext);
		// Any state other than STATE_WIFI or STATE_MOBILE matches neither case, so nothing is
		// downloaded and no dialog is shown.
		switch (type) {
		case NetWorkUtils.STATE_WIFI:
			mNetworkType = DownloadManager.Request.NETWORK_WIFI;
			mListener.onResponse(response);	
			break;
		case NetWorkUtils.STATE_MOBILE:
			mResponse = response;
			DialogUtil.showDownloadAdNativeDialog(mContext, mDialogListener);
			break;
		}
	}

}
