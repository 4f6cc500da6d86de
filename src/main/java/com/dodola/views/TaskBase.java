/*
 * Base for background tasks that take URL strings and return an Integer. Subclasses implement
 * doInBackground and call getStringFromUrl for the text.
 */
package com.dodola.views;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台下载任务的基类：参数是 URL，结果 0 表示成功，-1 表示失败
 */
public abstract class TaskBase extends AsyncTask<String, Integer, Integer> {

	/**
	 * 用 GET 取回 url 的内容（UTF-8）；连接失败或服务器没有返回 200 时抛出 IOException
	 */
	protected String getStringFromUrl(String url) throws IOException {
		// openConnection does not connect; getResponseCode does, and throws IOException if the
		// host cannot be reached.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			// The whole body is buffered before decoding, so a multibyte UTF-8 character split
			// across 4096-byte reads still decodes correctly.
			return out.toString("UTF-8");
		} finally {
			// Runs on both the error path and the success path.
			conn.disconnect();
		}
	}
}
