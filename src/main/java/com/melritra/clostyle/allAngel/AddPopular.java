/*
 * Sends a form-encoded POST asking the server to add one popularity point to one photo in the
 * topic section, for the current user. The constructor keeps the photo id and copies
 * ConstData.userId. addPopular then builds the parameters, including the two check values from
 * MD5Util, and runs the request synchronously. It returns the response body only on status 200;
 * any other status or caught exception yields an empty string.
 */
package com.melritra.clostyle.allAngel;

import android.util.Log;

import com.melritra.clostyle.ConstData;
import com.melritra.clostyle.md5util.MD5Util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 *      为专题中天使的图片点击人气加一
 */
public class AddPopular {
	private String photoId ="";
	private String userId = "";
	public AddPopular(String photoId)
	{
		this.photoId = photoId;
		// The user id is read once here, so a login change after construction is not seen by this
		// instance.
		userId =ConstData.userId;
	}
	// 向服务器提交人气加一请求,成功时返回服务器的应答字符串
	public String addPopular() {
		HttpEntity httpentity = null;
		String strResult = "";
		HttpPost httpRequest = new HttpPost(
				"http://www.style-app.example/app/addFavorites");
		Log.i("usaerId", userId);
		Log.i("photoId", photoId);
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		// veriID and state come from MD5Util, and state is computed from the same userId sent on
		// the next line, so the two must describe the same user.
		params.add(new BasicNameValuePair("veriID", MD5Util.getVeriId()));
		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("state", MD5Util.getState(userId)));
		params.add(new BasicNameValuePair("photoId", photoId));
		params.add(new BasicNameValuePair("pcate", "2"));// 表示专题中
		try {
			// Parameters are sent UTF-8 form-encoded; an encoding failure is caught below and
			// falls through to the empty result.
			httpentity = new UrlEncodedFormEntity(params, "UTF-8");
			httpRequest.setEntity(httpentity);
			// The execute call below blocks the calling thread until the server answers or an
			// IOException is thrown.
			HttpClient httpclient = new DefaultHttpClient();
			// 取得HttpResponse
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			// 200表示连接成功
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				// 取得返回的字符串
				strResult = EntityUtils.toString(httpResponse.getEntity());
				Log.i("strResult", strResult);
				return strResult;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached on a non-200 status or any caught exception; the result is "" rather than null,
		// so callers can call equals on it safely.
		return strResult;
	}
		
}
