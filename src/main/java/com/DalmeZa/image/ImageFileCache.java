/*
 * Gives the place where cached images live: one directory on external storage, plus a file name
 * for each URL. LoadImage and FileCache both work these out the same way.
 */
package com.DalmeZa.image;

import android.os.Environment;

import com.melritra.clostyle.ConstData;

/**
 * 图片缓存的目录和文件名
 */
public class ImageFileCache {

	/** 外部存储下的缓存目录（不以 / 结尾） */
	public static String getDirectory() {
		return Environment.getExternalStorageDirectory() + "/" + ConstData.picpath + "cache";
	}

	/** 由图片地址得到缓存文件名：地址中字母、数字和点以外的字符都换成 _ */
	public static String convertUrlToFileName(String url) {
		return url.replaceAll("[^A-Za-z0-9.]", "_");
	}
}
