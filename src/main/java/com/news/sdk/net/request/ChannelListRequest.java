/*
 * Fetches the channel list by GET and merges it into the local channel table in updateDB, which
 * the base request calls after a successful parse. The very first run replaces the table with the
 * server list. Later runs keep the local channels the server still lists, in their stored order,
 * and append new server channels. The table is then rewritten and UpdataCallback is called.
 */
package com.news.sdk.net.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.news.sdk.db.manager.ChannleManager;
import com.news.sdk.net.bean.ChannelItem;
import com.news.sdk.net.parser.ChannelJsonParserUtils;
import com.news.sdk.utils.PreferanceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ChannelListRequest extends LYBaseRequest<List<ChannelItem>> {

	private Response.Listener<List<ChannelItem>> mListener;
	private UpdataCallback mUpdataCallback;

	public ChannelListRequest(RequestParams params, Response.Listener<List<ChannelItem>> listener, UpdataCallback callback) {
		super(Request.Method.GET, params.getUrl(), mDefaultErrorListener);
		mListener = listener;
		mUpdataCallback = callback;
	}

	/**
	 * @return The priority of the request.
	 */
	@Override
	public Priority getPriority() {
		return Priority.HIGH;
	}

	@Override
	protected List<ChannelItem> parse(String content) {
		List<ChannelItem> items = null;
		try {
			items = ChannelJsonParserUtils.getInstance().parseJson(content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return items;
	}

	@Override
	protected void updateDB(List<ChannelItem> response) {
		if (response != null && response.size() != 0) {
			List<ChannelItem> localOnlineChannels = ChannleManager.getInstance().selectAll();
			// The "first_request_channellist" flag defaults to true and is cleared after the first
			// full replace, so only that one response overwrites the local order.
			boolean isFirstRequest = PreferanceUtil.getBoolean("first_request_channellist", true);
			if (isFirstRequest) {
				ChannleManager.getInstance().clean();
				ChannleManager.getInstance().insertList(response);
				PreferanceUtil.setBoolean("first_request_channellist", false);
			} else {
				ArrayList<ChannelItem> tempChannels = deleteOffLineChannel(localOnlineChannels, response);
				// The max order is taken over all local channels, including ones just dropped.
				// Example: ids 1, 2, 5 with orders 1, 3, 2 and server ids 1, 2, 7 keep 1 and 2 and
				// give new id 7 order 3.
				int maxOrderId = getMaxOrderId(localOnlineChannels);
				List<ChannelItem> allOnlineChannels = updateOnLineChannel(tempChannels, response, maxOrderId);
				if (allOnlineChannels != null && allOnlineChannels.size() > 0) {
					ChannleManager.getInstance().clean();
					ChannleManager.getInstance().insertList(allOnlineChannels);
				}
			}
			if (mUpdataCallback != null) {
				mUpdataCallback.updata();
			}
		}
	}

	@Override
	protected void updateCache(List<ChannelItem> response) {
		super.updateCache(response);
	}

	@Override
	protected Response.Listener<List<ChannelItem>> getListener() {
		return mListener;
	}

	@Override
	protected void saveTimeStamp() {
		ChannelJsonParserUtils.getInstance().saveVersion();
	}

	/**
	 * Keeps local channels whose id appears in the server list, in local order; a server list that
	 * repeats an id adds that local channel once per repeat.
	 */
	private ArrayList<ChannelItem> deleteOffLineChannel(List<ChannelItem> localChannels, List<ChannelItem> onlineChannels) {
		ArrayList<ChannelItem> tempChannels = new ArrayList<ChannelItem>();
		for (ChannelItem channel : localChannels) {
			for (ChannelItem serviceChannel : onlineChannels) {
				if (channel.getId() == serviceChannel.getId()) {
					tempChannels.add(channel);
				}
			}
		}
		return tempChannels;
	}

	private List<ChannelItem> updateOnLineChannel(List<ChannelItem> localChannels, List<ChannelItem> onlineChannels, int maxOrderId) {
		List<ChannelItem> onlineNew = new ArrayList<ChannelItem>();
		// When no local channel survived, the server list is added unchanged and keeps the
		// server's own order values.
		if (localChannels.size() == 0) {
			localChannels.addAll(onlineChannels);
		} else {
			for (ChannelItem serviceChannel : onlineChannels) {
				boolean isExist = false;
				for (ChannelItem channel : localChannels) {
					if (serviceChannel.getId() == channel.getId()) {
						isExist = true;
						break;
					}
				}
				if (!isExist) {
					// Every new channel gets the same order value, the current maximum.
					serviceChannel.setOrder(maxOrderId);
					onlineNew.add(serviceChannel);
				}
			}
			localChannels.addAll(onlineNew);
		}
		return localChannels;
	}

	private int getMaxOrderId(List<ChannelItem> localChannels) {
		// Starts at 1, so an empty list, or one whose orders are all 1 or lower, gives 1.
		int order = 1;
		for (ChannelItem channel : localChannels) {
			if (channel.getOrder() > order) {
				order = channel.getOrder();
			}
		}
		return order;
	}

	public interface UpdataCallback {
		public void updata();
	}
}
