/*
 * Returns a bitmap for a URL. It reads the disk cache file first; if that is missing, it downloads
 * the image and hands it to FileCache to store under the same name.
 */
package com.DalmeZa.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dodola.views.FileCache;

import java.io.File;

/**
 * 取图片：先找磁盘缓存，没有就下载并存入缓存（会阻塞，不要在主线程大量调用）
 */
public class LoadImage {

	public Bitmap getBitmap(String url) {
		// An empty or null URL returns null at once and touches neither disk nor network.
		if (url == null || url.equals("")) {
			return null;
		}
		File file = new File(ImageFileCache.getDirectory(), ImageFileCache.convertUrlToFileName(url));
		if (file.exists()) {
			// A file that exists but will not decode falls through to a fresh download.
			Bitmap cached = BitmapFactory.decodeFile(file.getPath());
			if (cached != null) {
				return cached;
			}
		}
		Bitmap bitmap = HttpDownloader.GetUrlPic(url);
		FileCache.getInstance().savaBmpData(url, bitmap);
		return bitmap;
	}
}
