/*
 * Fetches a favorite's large image URL at construction, together with a JSON object keyed by
 * favorite id for the neighbouring favorites. The constructor blocks until the HTTP GET ends. Any
 * failure leaves the empty URL and the null object, and the getters then return those.
 */
package com.melritra.clostyle.mine;

import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Description: 获取收藏图片的大图url，以及前后收藏（按收藏id）的大图
 */
public class GetFevPhoto {

	private String fevUrl = "";
	private JSONObject about = null;

	public GetFevPhoto(String photoId, String pcate, String userId) {
		// 获取收藏大图片的接口
		String url = "http://www.app-host.example/app/getFevPhoto/" + userId + "/"
				+ photoId + "/" + pcate;
		getBitmap(url);
	}

	public String getFev() {
		return fevUrl;
	}

	public JSONObject getAbout() {
		return about;
	}

	/*
	 * 使用HttpGet的方式请求数据
	 */
	private void getBitmap(String url) {
		try {
			Log.i("获取收藏大图的url", url);
			HttpResponse getResponse = new DefaultHttpClient()
					.execute(new HttpGet(url));
			// 若状态码为200请求成功
			if (getResponse.getStatusLine().getStatusCode() == 200) {
				String photoMessage = EntityUtils.toString(getResponse.getEntity());
				Log.i("收藏大图", photoMessage);
				// 解析 [{"img":大图url,"about":{收藏id:{"big_img":url}}}]
				JSONObject json = new JSONArray(photoMessage).getJSONObject(0);
				fevUrl = json.isNull("img") ? "" : json.getString("img");
				about = json.isNull("about") ? null : json.getJSONObject("about");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
