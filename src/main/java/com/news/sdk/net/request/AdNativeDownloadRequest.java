/*
 * Volley request that fetches the download target for a native ad and starts the APK download,
 * asking the user first on a mobile connection. The GET URL comes from
 * AdUtil.replaceActtypeUrl(adItem), and parseNetworkResponse turns the body's "data" object into
 * an AdNativeDownload. deliverResponse picks the download network from the current connection
 * state. On wifi mListener downloads at once; on mobile the response is held in mResponse until
 * the confirmation dialog's click routes it into the same listener with the mobile network type.
 */
package com.news.sdk.net.request;

import android.app.DownloadManager;
import android.content.Context;
import android.view.View;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.news.sdk.dialog.DialogUtil;
import com.news.sdk.dialog.LYDialogListener;
import com.news.sdk.fragment.ad.SplashUtil;
import com.news.sdk.net.bean.adbean.AdItem;
import com.news.sdk.net.bean.adbean.AdNativeDownload;
import com.news.sdk.utils.AdUtil;
import com.news.sdk.utils.NetWorkUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class AdNativeDownloadRequest extends Request<AdNativeDownload> {

	/** Default timeout for AdInfo */
	public static final int TIMEOUT_MS = 25000;

	/** Default number of retries for AdInfo */
	public static final int NUM_RETRIES = 1;

	private Context mContext;
	private AdItem mAdItem;
	/**
	 * DownloadManager network flag passed to downloadApk; it is set to NETWORK_WIFI or
	 * NETWORK_MOBILE just before each call to mListener.
	 */
	private int mNetworkType;
	/**
	 * Response held while the mobile-network dialog is shown; it is read only when the user clicks
	 * the confirmation.
	 */
	private AdNativeDownload mResponse;
	private int mAdType;

	private LYDialogListener mDialogListener = new LYDialogListener() {

		@Override
		public void onClick(View v) {
			mNetworkType = DownloadManager.Request.NETWORK_MOBILE;
			mListener.onResponse(mResponse);
		}
	};

	private Response.Listener<AdNativeDownload> mListener = new Response.Listener<AdNativeDownload>() {

		@Override
		public void onResponse(AdNativeDownload nativeDownload) {
			String clickid = nativeDownload.getClickid();
			String dstlink = nativeDownload.getDstlink();

			// Exceptions thrown while starting the download are caught and dropped here, so they
			// never reach Volley's delivery code.
			try {
				SplashUtil util = new SplashUtil();
				util.downloadApk(mContext,dstlink, clickid, mAdItem, mNetworkType, mAdType);
			} catch (Exception e) {}
		}
	};

	public AdNativeDownloadRequest(Context context,AdItem adItem, int adType) {
		super(Method.GET, AdUtil.getInstance().replaceActtypeUrl(adItem),null);
		System.out.println("download url:" + AdUtil.getInstance().replaceActtypeUrl(adItem));
		mContext = context;
		mAdItem = adItem;
		mAdType = adType;
		setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, NUM_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

	}

	/**
	 * @return The priority of the request.
	 */
	@Override
	public Priority getPriority() {
		return Priority.HIGH;
	}

	@Override
	protected Response<AdNativeDownload> parseNetworkResponse(
			NetworkResponse response) {
		String json = getJsonFromResponse(response);
		Response<AdNativeDownload> responseResult = null;
		try {
			// An empty or non-JSON body, or a reply without a "data" object, throws JSONException
			// and ends as a ParseError; a missing "clickid" or "dstlink" becomes an empty string.
			JSONObject jsonObject = new JSONObject(json);
			JSONObject jsonDataObject = jsonObject.getJSONObject("data");
			AdNativeDownload adDownloadBean = new AdNativeDownload();
			adDownloadBean.setClickid(jsonDataObject.optString("clickid"));
			adDownloadBean.setDstlink(jsonDataObject.optString("dstlink"));
		
			responseResult = Response.success(
					adDownloadBean,
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (JSONException e) {
			e.printStackTrace();
			responseResult = Response.error(new ParseError(e));
		}
		return responseResult;
	}
	

	/**
	 * 获取返回的字符串
	 */
	private String getJsonFromResponse(NetworkResponse response) {
		// Stays empty when there is no response or body; falls back to the platform default
		// charset when the header's charset is unsupported.
		String json = "";
		if (response != null && response.data != null) {
			try {
				json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			} catch (UnsupportedEncodingException e) {
				json = new String(response.data);
			}
		}
		return json;
	}

	@Override
	protected void deliverResponse(AdNativeDownload response) {
		int type = NetWorkUtils.getInstance().getNetWorkState(mContext);
		switch (type) {
		case NetWorkUtils.STATE_WIFI:
			mNetworkType = DownloadManager.Request.NETWORK_WIFI;
			mListener.onResponse(response);
			break;
		case NetWorkUtils.STATE_MOBILE:
			// 非wifi网络下先弹框确认再下载
			mResponse = response;
			DialogUtil.showDownloadAdNativeDialog(mContext, 
					mDialogListener);
			break;
		// Any other state returned by NetWorkUtils drops the response without downloading or
		// showing the dialog.
		default:
			break;
		}

	}

}
