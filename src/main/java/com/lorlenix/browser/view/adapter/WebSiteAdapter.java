/*
 * Shows website shortcuts in a grid and opens them on tap. getView binds each cell's name, name
 * colour and icon. Icons with a URL are fetched through LYImageLoader, and its completion callback
 * stores the bitmap on the matching WebSiteBean, saves it through the web-site DB helper and
 * redraws the grid. A tap loads the URL through Controller, while a long press opens a popup menu
 * that opens it in a new or background tab. updataData replaces the list, and LYCache's flag lets
 * needRefreshHotSite redraw once later.
 */
package com.lorlenix.browser.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlenix.browser.R;
import com.lorlenix.browser.controller.Controller;
import com.lorlenix.browser.controller.NightModeHolder;
import com.lorlenix.browser.db.DBFacade;
import com.lorlenix.browser.model.MenuItem;
import com.lorlenix.browser.model.data.WebSiteBean;
import com.lorlenix.browser.utils.LYCache;
import com.lorlenix.browser.utils.LYImageLoader;
import com.lorlenix.browser.utils.LYStatistics;
import com.lorlenix.browser.utils.Tools;
import com.lorlenix.browser.widget.PopupMenu;
import com.lorlenix.browser.widget.PopupMenuFactory;
import com.lorlenix.browser.widget.PopupMenuHepler;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WebSiteAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<WebSiteBean> mHotSiteData = new ArrayList<WebSiteBean>();
	private PopupMenuHepler mMenuHepler;
	/**
	 * Icon URLs whose downloaded bitmap has already been applied, each mapped to the bean that
	 * received it.
	 */
	private HashMap<String, WebSiteBean> mMap = new HashMap<String, WebSiteBean>();

	/**
	 * Only a finished load does anything here; failures and cancellations are ignored by the
	 * adapter.
	 */
	private ImageLoadingListener mLoadSiteImgListener = new ImageLoadingListener() {

		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			setSiteIconByUrl(imageUri, loadedImage);
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}
	};

	public WebSiteAdapter(Context context, PopupMenuHepler menuHelper) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mMenuHepler = menuHelper;
	}

	@Override
	public int getCount() {
		return mHotSiteData.size();
	}

	@Override
	public Object getItem(int position) {
		return mHotSiteData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.website_grid_item, null);
			initViewHolder(convertView, holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final WebSiteBean item = (WebSiteBean) getItem(position);
		setViewHoler(holder, item);
		setConverViewTheme(convertView, holder);
		// Listeners are replaced on every bind, so a recycled cell responds with the position it
		// now shows.
		setOnClickListener(convertView, position);
		setOnLongClickListener(convertView, position);
		return convertView;
	}

	private static class ViewHolder {
		private TextView mWebsiteName;
		private ImageView mWebsiteImg;
	}

	private void initViewHolder(View convertView, ViewHolder holder) {
		holder.mWebsiteImg = (ImageView) convertView.findViewById(R.id.hotsite_img);
		holder.mWebsiteName = (TextView) convertView.findViewById(R.id.hotsite_name);
		convertView.setTag(holder);
	}

	private void setViewHoler(ViewHolder holder, WebSiteBean item) {
		setSiteIcon(holder, item);

		String siteName = getSiteName(item);
		holder.mWebsiteName.setText(siteName);

		int color = getSiteNameColor(item);
		holder.mWebsiteName.setTextColor(color);
	}

	private void setSiteIcon(ViewHolder holder, WebSiteBean item) {
		String url = item.getIconUrl();
		// A non-empty icon URL always goes to the loader, even when the bean already holds a
		// bitmap; the stored bitmap is used only when the URL is empty.
		if (!TextUtils.isEmpty(url)) {
			LYImageLoader.getInstance(mContext).loadBitmap(url, holder.mWebsiteImg, mLoadSiteImgListener);
		} else {
			setIconByBitmap(holder, item);
		}
	}

	private void setIconByBitmap(ViewHolder holder, WebSiteBean item) {
		Bitmap image = item.getIcon();
		if (image != null) {
			holder.mWebsiteImg.setImageBitmap(image);
		} else {
			setDefaultIcon(holder);
		}
	}
	
	/**
	 * Each URL is applied once. The first bean whose icon URL matches gets the bitmap, is saved
	 * and is recorded in mMap, and later completions for that URL return at once. Without that
	 * check, the notifyDataSetChanged here would rebind cells and start the same loads again, and
	 * each completion would repeat the database update and redraw. Beans that share a URL with an
	 * earlier match are not updated.
	 */
	private void setSiteIconByUrl (String imageUri, Bitmap loadedImage) {
		int size = getCount();
		for (int i = 0; i < size; i++) {
			WebSiteBean item = (WebSiteBean) getItem(i);
			if (mMap.containsKey(imageUri)) {
				return;
			}
			if (imageUri.equals(item.getIconUrl())) {
				item.setIcon(loadedImage);
				DBFacade.getInstance(mContext).getWebSiteDBHelper().update(item);
				mMap.put(item.getIconUrl(), item);
				notifyDataSetChanged();
				break;
			}
		}
	}

	private void setDefaultIcon(ViewHolder holder) {
		Drawable drawable = Tools.getDefaultDrawable(mContext);
		holder.mWebsiteImg.setImageDrawable(drawable);
	}

	private String getSiteName(WebSiteBean item) {
		String name = item.getName();
		if (TextUtils.isEmpty(name)) {
			name = mContext.getResources().getString(R.string.bookmark_title_empty);
		}
		return name;
	}

	private int getSiteNameColor(WebSiteBean item) {
		int color = item.getNameColorValue();
		// -1 marks a bean with no colour of its own, so the local colour, white, is used instead.
		if (color == -1) {
			color = getSiteNameLocalColor();
		}
		return color;
	}

	private int getSiteNameLocalColor() {
		int color = getResColorById(R.color.white);
		if (isNightModeOn()) {
		}
		return color;
	}

	private void setConverViewTheme(View convertView, ViewHolder holder) {
		setConvertViewBgTheme(convertView);
		setImageTheme(holder);
	}

	private void setConvertViewBgTheme(View view) {
		int drawable = R.drawable.app_website_selector;
		if (isNightModeOn()) {
		}
		view.setBackgroundResource(drawable);
	}

	private void setImageTheme(ViewHolder holder) {
		// Alpha is set in both modes, so an icon dimmed to half in night mode returns to full
		// opacity when the cell is reused in day mode.
		float alpha = 1.0f;
		if (isNightModeOn()) {
			alpha = 0.5f;
		}
		holder.mWebsiteImg.setAlpha(alpha);
	}

	// 夜间/日间 模式
	private boolean isNightModeOn() {
		return NightModeHolder.getInstance().isNightModeOn();
	}

	private int getResColorById(int resId) {
		return mContext.getResources().getColor(resId);
	}

	public void updataData(List<WebSiteBean> list) {
		// A null list leaves the current data as it is. The items are copied into the adapter's
		// own list, so later changes to the caller's list don't show until the next call.
		if (list != null) {
			mHotSiteData.clear();
			mHotSiteData.addAll(list);
			notifyDataSetChanged();
			// If the data arrives while the navigation tab is not showing, the cache flag is set
			// so that needRefreshHotSite redraws on its next call; otherwise the flag is cleared.
			boolean needRefreshDataAgain = Controller.getInstance().isNavigationTab()? false : true;
			LYCache.getInstance().setHotsiteDataNeedRefresh(needRefreshDataAgain);
		}
	}

	/**
	 * Redraws only when the flag is set and then clears it, so repeated calls redraw at most once
	 * per data update.
	 */
	public void needRefreshHotSite() {
		if (LYCache.getInstance().needRefreshHotsiteData()) {
			notifyDataSetChanged();
			LYCache.getInstance().setHotsiteDataNeedRefresh(false);

		}
	}

	private void setOnClickListener(View view, final int position) {
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				skipTo(position);
			}
		});
	}

	private void skipTo(int position) {
		WebSiteBean item = (WebSiteBean) getItem(position);
		if (item != null) {
			String url = item.getUrl();
			// Cells with an empty URL do nothing; the event records the tapped position as text,
			// so position 3 sends "3".
			if (!TextUtils.isEmpty(url)) {
				Controller.getInstance().loadUrl(url);
				LYStatistics.onEvent("category_click", String.valueOf(position));
			}
		}
	}

	private void setOnLongClickListener(View convertView, final int position) {
		convertView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View view) {
				WebSiteBean item = (WebSiteBean) getItem(position);
				String url = item.getUrl();
				handlePopupMenuItemClick(url);
				// Returning true consumes the long press, so the cell's click listener does not
				// also fire.
				return true;
			}
		});

	}

	private void handlePopupMenuItemClick(String url) {
		mMenuHepler.showPopupMenu(13, mOnItemSelectedListener, null, url);
	}

	private PopupMenu.OnItemSelectedListener mOnItemSelectedListener = new PopupMenu.OnItemSelectedListener() {

		@Override
		public void onItemSelected(MenuItem item, int position, Object[] data) {
			// The URL is read back from the first data element; ids other than the two open
			// actions do nothing.
			String url = (String) data[0];
			int id = item.getItemId();
			switch (id) {
			// open in new tab
			case PopupMenuFactory.ITEM_OPEN_NEW_TAB:
				Controller.getInstance().openTabInNewWindow(url);
				break;

			// open in background
			case PopupMenuFactory.ITEM_OPEN_BACKGROUND:
				Controller.getInstance().openTabInBackground(url);
				break;
				
			default:
				break;
			}
		}
	};
}
