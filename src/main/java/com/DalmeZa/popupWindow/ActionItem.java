/*
 * Holds the title, icon and click listener for one popup entry. QuickAction reads all three when
 * it inflates that entry's row.
 */
package com.DalmeZa.popupWindow;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * QuickAction 弹出列表中的一项：标题、图标和点击事件
 */
public class ActionItem {
	private String title;
	private Drawable icon;
	private View.OnClickListener listener;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public View.OnClickListener getOnClickListener() {
		return listener;
	}

	public void setOnClickListener(View.OnClickListener listener) {
		this.listener = listener;
	}
}
