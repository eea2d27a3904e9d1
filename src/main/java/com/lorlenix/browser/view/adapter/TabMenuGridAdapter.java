/*
 * Fills the grid of the main menu from a list of BottomMenuItem objects, one cell per item.
 * getView reuses a recycled cell through its ViewsHolder tag. It then sets the text and icon from
 * the item's selected, default or disabled state, shows or hides a red dot from stored preference
 * flags, and applies day or night colours. Each styling step asks NightModeHolder for the current
 * mode, so cells redrawn after a mode switch take the new theme.
 */
package com.lorlenix.browser.view.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hunter.lib.DotTextView;
import com.lorlenix.browser.R;
import com.lorlenix.browser.controller.NightModeHolder;
import com.lorlenix.browser.model.BottomMenuItem;
import com.lorlenix.browser.utils.PreferanceUtil;

import java.util.List;

public class TabMenuGridAdapter extends BaseAdapter {
	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private List<BottomMenuItem> menuItems = null;
	/**
	 * Item ids that setRedShow compares with BottomMenuItem.getItemId() to decide which cells
	 * carry a red dot.
	 */
	private final static int FAVORITE=0;
    private final static int ADD_BOOKMARKS=1;
    private final static int DOWNLOAD=2;
    private final static int REFRESH=3;
    private final static int NIGHT_MODE=4;
    private final static int NO_IMAGE_MODE=5;
    private final static int SHARE=6;
    private final static int SETTING=7;
	
	public TabMenuGridAdapter(Context context, List<BottomMenuItem> menuItems) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.menuItems = menuItems;
		
	}
	public static class ViewsHolder {
		public TextView mMenuText;
		public ImageView mMenuIcon;
		public DotTextView mMenuRed;
	}

	@Override
	public int getCount() {
		return menuItems.size();
	}

	/**
	 * Returns the boxed position itself, not the BottomMenuItem.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewsHolder holder = null;
		if (convertView == null) {
			holder = new ViewsHolder();
			convertView = mInflater.inflate(R.layout.main_menu_gridview_item, null);
			holder.mMenuText = (TextView) convertView.findViewById(R.id.menu_item_text);
			holder.mMenuIcon = (ImageView) convertView.findViewById(R.id.menu_item_icon);
			convertView.setTag(holder);
			
			holder.mMenuRed = (DotTextView) convertView.findViewById(R.id.menu_item_red);
		} else {
			holder = (ViewsHolder) convertView.getTag();
		}

		// Each property below is set on every call, so a recycled cell keeps nothing from the item
		// it showed before.
		BottomMenuItem item = menuItems.get(position);
		holder.mMenuIcon.setTag(item);

		boolean isSelected = item.isSelected();
		boolean isUnabled = item.isFocusUnabled();
		holder.mMenuIcon.setFocusable(isUnabled);
		// Enabled text follows the selected flag. The focus-unabled flag drives both the icon's
		// focusability and the text's selected state, which the ColorStateList applied later uses
		// to pick a colour.
		holder.mMenuText.setEnabled(isSelected);
		if (isSelected) {
			holder.mMenuText.setText(item.getSelectedText());
			changeIconSelectedTheme(holder, item);
		} else {
			holder.mMenuText.setText(item.getDefaultText());
			changeIconDefaultTheme(holder, item);
		}

		holder.mMenuText.setSelected(isUnabled);
		// This runs after the selected or default icon is set, so the disabled icon replaces it
		// when the flag is true.
		if (isUnabled) {
			changeIconUnabledTheme(holder, item);
		}
		
		setRedShow(item, holder);

		changeBgTheme(convertView);
		changeMenuTextTheme(holder, position);
		return convertView;
	}

	private void changeIconSelectedTheme(ViewsHolder holder, BottomMenuItem item) {
		if (isNightModeOn()) {
			holder.mMenuIcon.setImageResource(item.getSelectedIconIdDark());
		} else {
			holder.mMenuIcon.setImageResource(item.getSelectedIconId());
		}
	}

	private void changeIconDefaultTheme(ViewsHolder holder, BottomMenuItem item) {
		if (isNightModeOn()) {
			holder.mMenuIcon.setImageResource(item.getDefaultIconIdDark());
		} else {
			holder.mMenuIcon.setImageResource(item.getDefaultIconId());
		}
	}

	private void changeIconUnabledTheme(ViewsHolder holder, BottomMenuItem item) {
		if (isNightModeOn()) {
			holder.mMenuIcon.setImageResource(item.getUnabledIconIdDark());
		} else {
			holder.mMenuIcon.setImageResource(item.getUnabledIconId());
		}
	}

	private void changeBgTheme(View convertView) {
		int bgDrawable = R.drawable.app_bar_selector;
		if (isNightModeOn()) {
			bgDrawable = R.drawable.app_bar_selector_dark_more_less;
		}
		convertView.setBackgroundResource(bgDrawable);
	}

	private void changeMenuTextTheme(ViewsHolder holder, int position) {
		// This runs after getView's own setEnabled call, so the cell at position 4 always shows
		// disabled text whatever its selected flag.
		if (position == 4) {
			holder.mMenuText.setEnabled(false);
		}
		ColorStateList colors = getResColorsById(R.color.main_menu_gridview_item_text);
		if (isNightModeOn()) {
			colors = getResColorsById(R.color.main_menu_gridview_item_text_dark);
		}
		holder.mMenuText.setTextColor(colors);
	}

	private ColorStateList getResColorsById(int colorId) {
		return mContext.getResources().getColorStateList(colorId);
	}

	private boolean isNightModeOn() {
		return NightModeHolder.getInstance().isNightModeOn();
	}
	
	/**
	 * The final false branch is needed because a recycled cell would otherwise keep the dot of the
	 * item it showed before. The settings dot appears when any one of its three flags is set.
	 */
	private void setRedShow(BottomMenuItem item, ViewsHolder holder) {
		if(item.getItemId() == SHARE && PreferanceUtil.getShareRed()) {
			holder.mMenuRed.setIsShow(true);
		} else if (item.getItemId() == SETTING && (PreferanceUtil.getSettingRed() || PreferanceUtil.getCrashRecoveryDotIsShow()
				|| PreferanceUtil.getUpgradeFlag())) {
			holder.mMenuRed.setIsShow(true);
		} else if ((item.getItemId() == NIGHT_MODE) && PreferanceUtil.getNightModeRed()) {
			holder.mMenuRed.setIsShow(true);
		} else {
			holder.mMenuRed.setIsShow(false);
		}
	}
}
