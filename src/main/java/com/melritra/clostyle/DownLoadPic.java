/*
 * Constructing this starts the work. A thread downloads the URL into the public Pictures
 * directory, then posts a toast to the main thread with the saved path or a failure message.
 */
package com.melritra.clostyle;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载图片到系统图片目录，完成后Toast提示
 */
public class DownLoadPic {

	public DownLoadPic(final Context context, final String url) {
		// Bound to the main looper, so the toast runs on the UI thread wherever the constructor is
		// called.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			public void run() {
				final String path = download(url);
				handler.post(new Runnable() {
					public void run() {
						Toast.makeText(context, path != null ? "图片已保存到" + path : "下载失败",
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		}.start();
	}

	/**
	 * 下载成功返回文件路径，失败返回null
	 */
	private String download(String url) {
		try {
			File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			dir.mkdirs();
			// 文件名取URL的路径，'/'换成'_'（如 photo/12/big.png -> photo_12_big.png），避免同名的big.png互相覆盖
			URL u = new URL(url);
			// A URL with an empty path gives an empty name, which resolves to the directory
			// itself; the write then fails and ends in the catch.
			File file = new File(dir, u.getPath().replaceFirst("^/+", "").replace('/', '_'));
			HttpURLConnection conn = (HttpURLConnection) u.openConnection();
			// Any status other than 200 returns null without creating a file.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			conn.disconnect();
			Log.i("图片下载", file.getAbsolutePath());
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
