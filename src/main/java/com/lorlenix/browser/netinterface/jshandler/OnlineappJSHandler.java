/*
 * Serves the GNNavSiteData module of the page bridge. execute dispatches on the operation name:
 * select returns the stored online apps, frombookmark opens the favorites page, insert fetches an
 * app description from a URL given by the page and stores it, and tips shows a toast. Any other
 * name gets an empty failure reply. Every reply is a JSON string built by resultOperation, and
 * insert does its network and database work on a new thread and replies before that work ends.
 */
package com.lorlenix.browser.netinterface.jshandler;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.lorlenix.browser.activity.FavoritesActivity;
import com.lorlenix.browser.controller.Controller;
import com.lorlenix.browser.db.DBFacade;
import com.lorlenix.browser.model.data.OnlineAppItem;
import com.lorlenix.browser.netinterface.HttpUtils;
import com.lorlenix.browser.support.PlatformUtils;
import com.lorlenix.browser.utils.LYBitmapHelper;
import com.lorlenix.browser.utils.Log;
import com.lorlenix.browser.utils.PreferanceUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineappJSHandler extends BaseJSHandler {
	private static final String LOGTAG = "OnlineappJSHandler";

	public OnlineappJSHandler(Context context) {
		super(context);
	}

	@Override
	public String execute(String moduleId, String parameters) {
		if(JSHandlerConstants.KEY_SELECT.equals(moduleId)) {
			return handleSelect();
		}else if (JSHandlerConstants.KEY_GOTO_BOOKMARK.equals(moduleId)) {
			return handleFromBookmark();
		}else if(JSHandlerConstants.KEY_INSERT.equals(moduleId)) {
			return handleInsert(parameters);
		}else if(JSHandlerConstants.KEY_TIPS.equals(moduleId)){
			return handleTip(parameters);
		}
		return resultEmptyOperation(JSHandlerConstants.OPERATION_FAILURE);
	}
	
	/**
	 * The parameter is the toast text; empty text fails without showing a toast.
	 */
	private String handleTip(String result) {
		String msg;
		if (TextUtils.isEmpty(result)) {
			msg = resultEmptyOperation(JSHandlerConstants.OPERATION_FAILURE);
		}else{
			Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
			msg = resultEmptyOperation(JSHandlerConstants.OPERATION_SUCCESS);
		}
		return msg;
	}
	
	private String handleFromBookmark() {
		Bundle params = new Bundle();
		// Tells the favorites page that a web page script opened it.
		params.putSerializable("enter_favorites_type", FavoritesActivity.EnterType.FROM_WEBJS);
		Controller.getInstance().goFavoritesPage(params);
		return resultOperation(JSHandlerConstants.OPERATION_SUCCESS, JSHandlerConstants.RESULT_BOOKMARK);
	}

	private String handleSelect() {
		List<OnlineAppItem> list = DBFacade.getInstance(mContext)
				.getOnlineAppDBHelper().selectAll();
		String json = "";
		// An empty table gives a success reply with empty data rather than an empty array.
		if (list.size() > 0) {
			json = getSelectJson(list);
			json = resultOperation(JSHandlerConstants.OPERATION_SUCCESS, json);
		} else {
			json = resultEmptyOperation(JSHandlerConstants.OPERATION_SUCCESS);
		}
		return json;
	}

	private String getSelectJson(List<OnlineAppItem> list) {
		JSONArray jsonArray = new JSONArray();
		for (OnlineAppItem item : list) {
			String onlineApUrl = item.getUrl();
			String onlineAppid = getValue(onlineApUrl,
					JSHandlerConstants.APPID);
			if (onlineAppid != null) {
				jsonArray.put(onlineApUrl);
				jsonArray.put(onlineAppid);
			}
		}
		return jsonArray.toString();
	}

	public String getValue(String string, String key) {
		String value = null;
		if (string != null && string.length() >= key.length()
				&& string.contains(key)) {
			int keyIndex = string.indexOf(key);
			value = string.substring(keyIndex + key.length()
					+ JSHandlerConstants.EQUAL_SIGN.length());
			if (value.contains(JSHandlerConstants.CONNECTOR)) {
				int index = value.indexOf(JSHandlerConstants.CONNECTOR);
				value = value.substring(0, index);
			}
		}
		return value;
	}

	private String handleInsert(final String url) {
		String result = "";
		// Checks run in order (empty URL, no network, then capacity), and the first one that fails
		// picks the reply message.
		if (TextUtils.isEmpty(url)) {
			result = resultOperation(JSHandlerConstants.OPERATION_FAILURE,
					JSHandlerConstants.JSERR_MSG_URL_EMPTY);
		} else if (!HttpUtils.getInstance().isNetworkAvailable(mContext)) {
			result = resultOperation(JSHandlerConstants.OPERATION_FAILURE,
					JSHandlerConstants.JSERR_MSG_OFF_NET);
		} else if (!canAdd()) {
			result = resultOperation(JSHandlerConstants.OPERATION_FAILURE,
					JSHandlerConstants.JSERR_MSG_ONLINEAPP_IS_FULL);
		} else {
			// Fetching, parsing and inserting happen off the calling thread; on a JSONException
			// the trace is printed and nothing is stored.
			new Thread() {
				public void run() {
					String json = getInsertJson(url);
					OnlineAppItem item;
					try {
						item = parserOnlineAppItem(json);
						DBFacade.getInstance(mContext).getOnlineAppDBHelper()
								.insert(item);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}.start();
			// Success is returned as soon as the thread starts, so it does not show that the item
			// was stored.
			result = resultOperation(JSHandlerConstants.OPERATION_SUCCESS, "");
		}
		return result;
	}

	private boolean canAdd() {
		return true;
	}

	/**
	 * Returns the response body with its lines joined and line breaks dropped. An empty URL or a
	 * non-200 status gives an empty string, and on an exception the text read so far is returned.
	 */
	public String getInsertJson(String url) {
		if(TextUtils.isEmpty(url)) {
			return "";
		}
		String requestUrl = getInsertRequestUrl(url);
		Log.d(LOGTAG, "requestUrl = "+requestUrl);
		StringBuilder sb = new StringBuilder();
		HttpResponse response;
		InputStream inputStream = null;
		BufferedReader reader = null;
		try {
			response = HttpUtils.getInstance().getDefaultHttpGetResponse(
					mContext, requestUrl);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				inputStream = response.getEntity().getContent();
				reader = new BufferedReader(new InputStreamReader(inputStream,
						JSHandlerConstants.CHARSET));
				String line = reader.readLine();
				while (line != null) {
					sb.append(line);
					line = reader.readLine();
				}
			} else {
				sb = new StringBuilder();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closes the reader and then the stream, even after an error; each close failure is
			// only printed.
			if (reader != null) {
		    	try {
		    		reader.close();  
		    	} catch (Exception e) {  
		    		e.printStackTrace();
		    	}
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return sb.toString();
	}

	private String getInsertRequestUrl(String url) {
		String version = PlatformUtils.getBrowserVersion();
		StringBuilder builder = new StringBuilder();
		builder.append(url).append(url.contains(JSHandlerConstants.QUESTION_MARK)
				? JSHandlerConstants.CONNECTOR : JSHandlerConstants.QUESTION_MARK).append("app_ver").
				append(JSHandlerConstants.EQUAL_SIGN).append(version);
		return builder.toString();
	}

	/**
	 * Expects an object whose data member holds url, appid, title and icon; a missing member
	 * throws JSONException. Returns null when json is empty or data.url is empty.
	 */
	private OnlineAppItem parserOnlineAppItem(String json)
			throws JSONException {
		OnlineAppItem item = null;
		if (!TextUtils.isEmpty(json)) {
			JSONObject jsonObject = new JSONObject(json);
			JSONObject dataJSONObject = jsonObject.getJSONObject(JSHandlerConstants.DATA);
			String serverUrl = dataJSONObject.getString(JSHandlerConstants.URL);
			if (!TextUtils.isEmpty(serverUrl)) {
				item = createOnlineAppByJson(dataJSONObject, serverUrl);
			}
		}
		return item;
	}

	private OnlineAppItem createOnlineAppByJson(JSONObject jsonObject,
			String serverUrl) throws JSONException {
		String appid = jsonObject.getString(JSHandlerConstants.APPID);
		String title = jsonObject.getString(JSHandlerConstants.TITLE);
		String iconStr = jsonObject.getString(JSHandlerConstants.ICON);
		// The stored URL carries the appid, which getValue later reads back for select.
		String url = getInsertUrl(serverUrl, appid);
		OnlineAppItem item = new OnlineAppItem();
		item.setUrl(url);
		item.setTitle(title);
		// The priority read from preferences is assigned to the item and written back unchanged.
		int displayPriority = PreferanceUtil.getManualDisplayPriority();
		item.setDisplayPriority(displayPriority);
		PreferanceUtil.saveManualDisplayPriority(displayPriority);
		// The icon is Base64 image data. If decoding fails or gives no bitmap, the item is kept
		// without an icon.
		try {
			byte[] decode = Base64.decode(iconStr, Base64.DEFAULT);
			Bitmap icon = LYBitmapHelper.getInstance().decodeOnlineAppBitmap(decode);
			if (icon != null) {
				item.setIcon(icon);
			}
		} catch (Exception e) {
			 e.printStackTrace(); 
		}
		return item;
	}

	private String getInsertUrl(String urlHeader, String appid) {
		StringBuilder builder = new StringBuilder();
		builder.append(urlHeader.trim());
		if (urlHeader.contains(JSHandlerConstants.QUESTION_MARK)) {
			builder.append(JSHandlerConstants.CONNECTOR);
		} else {
			builder.append(JSHandlerConstants.QUESTION_MARK);
		}
		builder.append(JSHandlerConstants.APPID)
				.append(JSHandlerConstants.EQUAL_SIGN).append(appid);
		return builder.toString();
	}

}
