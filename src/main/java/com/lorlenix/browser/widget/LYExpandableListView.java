/*
 * Adds child-level long clicks to ExpandableListView. setOnChildLongClickListener installs an item
 * long-click listener, which turns the flat list position into a group and child index from the
 * adapter's group counts and which groups are expanded. Long presses on group rows are consumed
 * without reaching the listener.
 */
package com.lorlenix.browser.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

public class LYExpandableListView extends ExpandableListView {

	private OnChildLongClickListener mOnChildLongClickListener;

	public LYExpandableListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public LYExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LYExpandableListView(Context context) {
		super(context);
	}

	public void setOnChildLongClickListener(OnChildLongClickListener l) {
		OnChildLongClickListener oldListener = mOnChildLongClickListener;
		mOnChildLongClickListener = l;

		if (mOnChildLongClickListener != null) {
			setOnItemLongClickListener(new LongClickListener());
		} else if (oldListener != null) {
			setOnLongClickListener(null);
		}
	}

	private class LongClickListener implements AdapterView.OnItemLongClickListener {
		private int groupPosition;
		private int childPosition;

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			if (mOnChildLongClickListener == null)
				return false;
			initPositon(position);
			transformPostion();
			return callBack(parent, view, id);
		}

		private void initPositon(int position) {
			groupPosition = 0;
			childPosition = position;
		}

		/**
		 * Walks the groups in order, taking one row for each header plus the children of expanded
		 * groups. Example: group 0 expanded with 3 children and position 2 leaves childPosition 1
		 * after the header, and 3 > 1 gives group 0, child 1. Position 4 leaves 0 after group 0,
		 * then -1 at group 1, which is a header row.
		 */
		private void transformPostion() {
			ExpandableListAdapter adpater = getExpandableListAdapter();
			for (int i = 0; i < adpater.getGroupCount(); i++) {
				groupPosition = i;
				childPosition--;
				if (childPosition < 0)
					break;
				int showChild = 0;
				if (isGroupExpanded(i))
					showChild = adpater.getChildrenCount(i);
				if (showChild > childPosition)
					break;
				childPosition -= showChild;
			}
		}

		/**
		 * A negative childPosition marks a group header, so true is returned and the press counts
		 * as handled without calling the listener.
		 */
		private boolean callBack(AdapterView<?> parent, View view, long id) {
			return (childPosition >= 0) ? mOnChildLongClickListener
					.onChildLongClick(parent, view, groupPosition,
							childPosition, id) : true;
		}

	}

	public interface OnChildLongClickListener {
		boolean onChildLongClick(AdapterView<?> parent, View v, int groupPosition,
				int childPosition, long id);
	}
}
