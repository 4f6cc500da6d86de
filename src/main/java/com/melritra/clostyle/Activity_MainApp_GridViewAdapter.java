/*
 * Grid adapter over maps with name and img keys: each cell shows the name and an image from
 * AsyncImageLoader. Cells are recycled, and the img URL stored as the ImageView tag decides
 * whether a late image still belongs to the cell.
 */
package com.melritra.clostyle;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dodola.views.AsyncImageLoader;

import java.util.List;
import java.util.Map;

import www.clostyle.dian.com.R;

/**
 * 首页专题的GridView适配器，按列表顺序显示（位置即ConstData.AppPhotoList的下标）
 */
public class Activity_MainApp_GridViewAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, Object>> list;
	/**
	 * There is one loader per adapter, but its memory cache is static and so shared with every
	 * other loader.
	 */
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();

	public Activity_MainApp_GridViewAdapter(Context context, List<Map<String, Object>> list) {
		this.context = context;
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so the root's layout_ attributes are dropped and the grid
			// applies its own.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_tabhost_main_appitem, null);
		}
		Map<String, Object> map = list.get(position);
		TextView text = (TextView) convertView.findViewById(R.id.App_ItemText);
		// Both name and img must be present, or toString throws; Activity_Start puts every key
		// into every map it builds.
		text.setText(map.get("name").toString());

		final String imgUrl = map.get("img").toString();
		final ImageView image = (ImageView) convertView.findViewById(R.id.App_ItemImage);
		// 用url做标签，回调时判断这个ImageView是否还显示同一张图
		image.setTag(imgUrl);
		Drawable cachedImage = asyncImageLoader.loaDrawable(imgUrl,
				new AsyncImageLoader.ImageCallBack() {
					public void imageLoaded(Drawable imageDrawable) {
						// The tag is read at callback time: if the cell was recycled for another
						// URL meanwhile, the late image is dropped.
						if (imgUrl.equals(image.getTag())) {
							image.setImageDrawable(imageDrawable);
						}
					}
				});
		// 有缓存时直接显示；没有时清掉复用的旧图，等回调
		image.setImageDrawable(cachedImage);
		return convertView;
	}
}
