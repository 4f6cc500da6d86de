/*
 * Sends a form POST that adds a photo to the current user's favorites and reduces the server's
 * answer to an int code. The constructor captures the photo id and category. userId is copied from
 * ConstData.userId when the object is created, so a later change to that value is not seen by an
 * existing instance.
 */
package com.melritra.clostyle.comment;

import android.util.Log;

import com.melritra.clostyle.ConstData;
import com.melritra.clostyle.md5util.MD5Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 
 * @Description: 收藏图片
 */
public class Favorite {

	private String photoId = "", pcate = "",
			userId = ConstData.userId;

	public Favorite(String photoId, String pcate ) {
		this.photoId = photoId;
		this.pcate = pcate;
		Log.v("收藏图片", userId + "///" + photoId + "///" + pcate);
	}

	/**
	 * Returns 0 for the body "200" and 1 for "10024". It returns -1 for "304", for any other body,
	 * for a non-200 status and for any exception, so callers cannot tell these -1 cases apart.
	 */
	public int addFarvorite() {

		String url = "http://www.app-host.example/app/addFavorites";

		HttpPost httpRequest = new HttpPost(url);

		// Post运作传送变量必须用NameValuePair[]数组储存
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// veriID and state both come from MD5Util, with state computed from userId.
		params.add(new BasicNameValuePair("veriID", MD5Util.getVeriId()));
		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("state", MD5Util.getState(userId)));
		Log.i("userId", userId);
		params.add(new BasicNameValuePair("photoId", photoId));
		// String concatenation sends a null pcate as the text "null" rather than leaving the field
		// out.
		params.add(new BasicNameValuePair("pcate", pcate + ""));

		try {
			// 发出HTTP request
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			// 取得HTTP response
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequest);
			// 若状态码为200，收藏请求成功
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				// 取出回应字串
				String strResult = EntityUtils.toString(httpResponse
						.getEntity());

				Log.i("收藏！！！strResult", strResult);

				// The body is compared with its quote characters included, so only a reply that is
				// a JSON string such as "200" in quotes matches, not a bare number.
				if (strResult.equals("\"200\"")) {
					return 0;
				} else if (strResult.equals("\"10024\"")) {
					return 1;
				} else if (strResult.equals("\"304\"")) {
					return -1;
				}
			}
			Log.i("收藏！！！strResult", "null");
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		} catch (Exception e) {
		}
		Log.i("收藏！！！strResult", "false");
		return -1;
	}

}
