/*
 * Builds a drop-down popup anchored to a view. The constructor inflates quick_popup and wraps it
 * in a wrap-content window. addActionItem appends one inflated row per ActionItem to the tracks
 * container. show and dismiss open the window below the anchor and close it.
 */
package com.DalmeZa.popupWindow;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import www.clostyle.dian.com.R;

/**
 * 在 anchor 下方弹出的选项列表
 */
public class QuickAction {
	private final View anchor;
	private final LayoutInflater inflater;
	private final LinearLayout tracks;
	private final PopupWindow window;

	public QuickAction(View anchor) {
		this.anchor = anchor;
		inflater = LayoutInflater.from(anchor.getContext());
		View root = inflater.inflate(R.layout.quick_popup, null);
		tracks = (LinearLayout) root.findViewById(R.id.tracks);
		// The final true makes the window focusable, so it takes key events such as Back.
		window = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 有背景时点击弹窗外部才会关闭
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Together with the transparent background, this lets a touch outside the window dismiss
		// it.
		window.setOutsideTouchable(true);
	}

	public void addActionItem(ActionItem item) {
		// tracks is passed as parent with attachToRoot false, so the row gets tracks' layout
		// params; addView then attaches it.
		View view = inflater.inflate(R.layout.action_item, tracks, false);
		((ImageView) view.findViewById(R.id.icon)).setImageDrawable(item.getIcon());
		((TextView) view.findViewById(R.id.title)).setText(item.getTitle());
		view.setOnClickListener(item.getOnClickListener());
		tracks.addView(view);
	}

	public void show() {
		window.showAsDropDown(anchor);
	}

	public void dismiss() {
		window.dismiss();
	}
}
