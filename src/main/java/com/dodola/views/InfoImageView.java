/*
 * ImageView for the waterfall. It carries its DuitangInfo, its page, and its location within that
 * page, and it can be given a bitmap from any thread.
 */
package com.dodola.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 瀑布流中的图片，记住自己的数据、在页中的位置和所在的页
 */
public class InfoImageView extends ImageView {
	private DuitangInfo imgInfo;
	private int location;
	private int page;

	/**
	 * Only the XML-inflation constructor exists, so this view cannot be built from a Context
	 * alone.
	 */
	public InfoImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DuitangInfo getImgInfo() {
		return imgInfo;
	}

	public void setImgInfo(DuitangInfo imgInfo) {
		this.imgInfo = imgInfo;
	}

	public int getLocation() {
		return location;
	}

	public void setLocation(int location) {
		this.location = location;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	/**
	 * 设置图片；不在主线程时（如略缩图的下载线程）交给主线程去设置
	 */
	public void setMyImageBitmap(final Bitmap bitmap) {
		// Comparing loopers tells whether the caller is on the main thread; View.post runs the
		// runnable there otherwise.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			setImageBitmap(bitmap);
		} else {
			post(new Runnable() {
				@Override
				public void run() {
					setImageBitmap(bitmap);
				}
			});
		}
	}
}
