/*
 * Adds a pull-up-to-load gesture to ScrollView. All content sits in one vertical LinearLayout
 * whose last child is a hidden refresh row. A long enough upward release at the bottom shows that
 * row and calls the listener once, until onRefreshComplete() hides the row again.
 */
package com.melritra.clostyle.comment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import www.clostyle.dian.com.R;

/**
 * 可以上拉刷新的竖直滚动视图：内容放在内部的 LinearLayout 中；滚到底后继续上拉超过 PULL_DISTANCE
 * 就调用 OnRefreshListener.onRefresh()，并显示 comment_refresh，直到 onRefreshComplete()
 */
public class ElasticScrollView extends ScrollView {
	private static final int PULL_DISTANCE = 60;
	private final LinearLayout inner;
	private final View refreshView;
	private OnRefreshListener refreshListener;
	private boolean refreshing = false;
	private float startY = -1;

	public ElasticScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inner = new LinearLayout(context);
		inner.setOrientation(LinearLayout.VERTICAL);
		// ScrollView accepts a single child, so every later view goes into inner instead.
		addView(inner, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		refreshView = LayoutInflater.from(context).inflate(R.layout.comment_refresh, inner, false);
		refreshView.setVisibility(View.GONE);
		inner.addView(refreshView);
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	/** 加在刷新提示之前 */
	public void addChild(View child) {
		// Index childCount-1 is the refresh row, so new views land just above it; with only the
		// row present, the index is 0.
		inner.addView(child, inner.getChildCount() - 1);
	}

	/**
	 * The position counts the refresh row too, so a position equal to the child count places the
	 * view below it.
	 */
	public void addChild(View child, int position) {
		inner.addView(child, position);
	}

	public void removeChild(View child) {
		inner.removeView(child);
	}

	public void onRefreshComplete() {
		refreshing = false;
		refreshView.setVisibility(View.GONE);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			// The view is at the end when the visible bottom reaches the content height, for
			// example scrollY 600 plus height 400 against an inner height of 1000.
			boolean atEnd = getScrollY() + getHeight() >= inner.getHeight();
			// A release 70 px above the press (500 to 430) passes the 60 px limit. The refreshing
			// flag blocks further calls until onRefreshComplete.
			if (!refreshing && atEnd && startY - ev.getY() > PULL_DISTANCE && refreshListener != null) {
				refreshing = true;
				refreshView.setVisibility(View.VISIBLE);
				refreshListener.onRefresh();
			}
			break;
		}
		// The event always goes on to ScrollView, so normal scrolling still works.
		return super.dispatchTouchEvent(ev);
	}
}
