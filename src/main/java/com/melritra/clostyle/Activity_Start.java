/*
 * Splash screen. A background task fetches the topic list and the ad list into ConstData, then the
 * activity always opens Activity_TabHost and closes itself. If either fetch failed, it shows a
 * network-error toast first.
 */
package com.melritra.clostyle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.dodola.views.TaskBase;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.clostyle.dian.com.R;

/**
 * 启动页：下载专题列表和广告，然后打开选项卡界面
 */
public class Activity_Start extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clostyle_start);
		Log.i("启动页", "onCreate");
		new StartTask().execute("http://www.fashionapp.example/app/getAppList",
				"http://www.fashionapp.example/app/getAd");
	}

	private class StartTask extends TaskBase {

		@Override
		protected Integer doInBackground(String... params) {
			// The lists are cleared first so a rerun does not append duplicates. On failure they
			// keep whatever was parsed before the error.
			ConstData.AppPhotoList.clear();
			ConstData.AdData.clear();
			try {
				// 专题：appCate, name, img
				load(params[0], ConstData.AppPhotoList, "appCate", "name", "img");
				// 广告：img, link
				load(params[1], ConstData.AdData, "img", "link");
				return 0;
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return -1;
		}

		private void load(String url, List<Map<String, Object>> list,
				String... keys) throws IOException, JSONException {
			Log.i("启动页下载", url);
			// The response must be a JSON array of objects holding every requested key; a missing
			// key makes getString throw JSONException, which fails the whole task.
			JSONArray array = new JSONArray(getStringFromUrl(url));
			for (int i = 0; i < array.length(); i++) {
				JSONObject json = array.getJSONObject(i);
				Map<String, Object> map = new HashMap<String, Object>();
				for (String key : keys) {
					map.put(key, json.getString(key));
				}
				list.add(map);
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Any result other than 0 shows the toast, but the tab screen opens either way.
			if (result != 0) {
				Toast.makeText(Activity_Start.this, "网络错误", Toast.LENGTH_SHORT).show();
			}
			startActivity(new Intent(Activity_Start.this, Activity_TabHost.class));
			// finish removes the splash, so Back from the tabs does not return to it.
			finish();
		}
	}
}
