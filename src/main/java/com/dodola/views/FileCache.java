/*
 * Process-wide singleton that writes bitmaps into the disk cache as PNG, under the name
 * ImageFileCache derives from the URL. LoadImage reads the same files back.
 */
package com.dodola.views;

import android.graphics.Bitmap;
import android.util.Log;

import com.DalmeZa.image.ImageFileCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片的磁盘缓存：每个 URL 一个文件，文件名由 ImageFileCache 决定
 */
public class FileCache {
	private static final FileCache instance = new FileCache();

	public static FileCache getInstance() {
		return instance;
	}

	/**
	 * 把 url 对应的图片存到磁盘；已经存过的不再写
	 */
	public synchronized void savaBmpData(String url, Bitmap bitmap) {
		// A null bitmap writes nothing.
		if (bitmap == null) {
			return;
		}
		File dir = new File(ImageFileCache.getDirectory());
		File file = new File(dir, ImageFileCache.convertUrlToFileName(url));
		// Because the method is synchronized, this check lets the singleton write each URL's file
		// only once.
		if (file.exists()) {
			return;
		}
		dir.mkdirs();
		try {
			// 先写临时文件再改名，别的线程（LoadImage）不会读到写了一半的图片
			File tmp = File.createTempFile("img", ".tmp", dir);
			FileOutputStream out = new FileOutputStream(tmp);
			// PNG is lossless, so the quality value 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			// If the rename fails, the temp file is deleted so no stray .tmp files are left.
			if (!tmp.renameTo(file)) {
				tmp.delete();
			}
		} catch (IOException e) {
			Log.e("FileCache", e.toString());
		}
	}
}
