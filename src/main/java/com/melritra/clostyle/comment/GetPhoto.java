/*
 * Looks up one photo's large-image URL and its "about" object with a blocking GET made inside the
 * constructor, then exposes both through getters. If the request or parsing fails, photoUrl keeps
 * its initial "" and about stays null.
 */
package com.melritra.clostyle.comment;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Description: 获取大图片的url
 */
public class GetPhoto {
	private Context context;

	private String photoUrl = "";
	private JSONObject about = null;

	/**
	 * The lookup address puts photoId and pcate in as path segments.
	 */
	public GetPhoto(Context context, String photoId, String pcate) {

		this.context = context;

		// 获取大图片的接口
		String url = "http://www.app-host.example/app/getOnePhoto/" + photoId + "/"
				+ pcate;

		getBitmap(url);
	}

	public GetPhoto(String url) {
		getBitmap(url);
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public JSONObject getAbout() {
		return about;
	}

	/*
	 * 使用HttpGet的方式请求数据
	 */
	private void getBitmap(String url) {

		try {
			Log.i("获取大图的url", url);
			HttpGet getRequest = new HttpGet(url);
			HttpResponse getResponse = new DefaultHttpClient()
					.execute(getRequest);

			// 若状态码为200请求成功
			if (getResponse.getStatusLine().getStatusCode() == 200) {
				String photoMessage = EntityUtils
						.toString(getResponse.getEntity());

				// 解析请求成功返回的JSON对象
				analyResponse(photoMessage);

				Log.e("大图url", "大图\n" + photoMessage);

			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 解析请求成功返回的JSON对象
	 */
	private void analyResponse(String str) {

		try {
			// Only the first element of the top-level array is read; an empty array throws here
			// and leaves both fields unchanged.
			JSONArray jsonArray = new JSONArray(str);
			JSONObject json = jsonArray.getJSONObject(0);
			// 大图片url
			photoUrl = json.isNull("img") ? null : json.getString("img");
			about = !json.isNull("about") ? json.getJSONObject("about") : null;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
