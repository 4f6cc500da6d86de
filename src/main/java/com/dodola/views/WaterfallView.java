/*
 * Horizontal layout of three equal-width vertical columns. setAdapter appends each adapter item
 * round-robin using a running count, so new items continue where the last call stopped. clearData
 * empties the columns and resets the count to zero.
 */
package com.dodola.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * 三列的瀑布流：setAdapter 把 adapter 的每一项依次追加到三列中，已有的项保留；clearData 清空
 */
public class WaterfallView extends LinearLayout {
	private final LinearLayout[] columns = new LinearLayout[3];
	private int itemCount = 0;

	public WaterfallView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		for (int i = 0; i < columns.length; i++) {
			columns[i] = new LinearLayout(context);
			columns[i].setOrientation(VERTICAL);
			// Width 0 with weight 1 splits the width equally among the columns.
			addView(columns[i], new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
	}

	public void setAdapter(BaseAdapter adapter) {
		for (int i = 0; i < adapter.getCount(); i++) {
			// Worked example: with itemCount 4 before the call, a 2-item adapter puts item 0 in
			// column 1 (4%3) and item 1 in column 2 (5%3).
			LinearLayout column = columns[itemCount % columns.length];
			// convertView is always null, so each item is a new view, and the adapter itself is
			// not kept.
			column.addView(adapter.getView(i, null, column), new LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			itemCount++;
		}
	}

	public void clearData() {
		for (LinearLayout column : columns) {
			column.removeAllViews();
		}
		itemCount = 0;
	}
}
