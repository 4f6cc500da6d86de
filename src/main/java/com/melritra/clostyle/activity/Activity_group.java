/*
 * Activities tab. A background thread fetches a JSON array of title/link objects and hands the
 * list to the UI-thread handler, which shows the titles through a SimpleAdapter. Tapping a row
 * opens RelatedAd with that row's link.
 */
package com.melritra.clostyle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.melritra.clostyle.Activity_TabHost;
import com.melritra.clostyle.relatedgoods.RelatedAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import www.clostyle.dian.com.R;

/**
 * 活动选项卡：活动列表，点击打开活动页面
 */
public class Activity_group extends Activity {

	private ListView listView;
	/**
	 * Starts empty and is replaced whole by the handler, so the click listener always indexes the
	 * list currently shown.
	 */
	private List<Map<String, Object>> activityList = new ArrayList<Map<String, Object>>();

	// 下载线程取得列表后交给UI线程显示
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread because the handler was created there, so touching listView
			// is allowed.
			activityList = (List<Map<String, Object>>) msg.obj;
			// SimpleAdapter shows only the title key in activity_item; link stays in the map for
			// clicks.
			listView.setAdapter(new SimpleAdapter(Activity_group.this,
					activityList, R.layout.activity_act_item,
					new String[] { "title" }, new int[] { R.id.activity_item }));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_act);
		Log.i("活动", "onCreate");
		listView = (ListView) findViewById(R.id.activity_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(Activity_group.this, RelatedAd.class);
				// Every map the parser builds has both title and link, so this lookup finds a
				// string for any row shown.
				intent.putExtra("link", activityList.get(position).get("link").toString());
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		});

		new Thread() {
			public void run() {
				// The list is built on this thread and sent whole; after an error the partial or
				// empty list is still sent, so the screen shows whatever parsed.
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				try {
					String url = "http://www.fashionapp.example/app/getActivity";
					Log.i("活动列表", url);
					HttpResponse response = new DefaultHttpClient().execute(new HttpGet(url));
					// A status other than 200 leaves the list empty without raising an error.
					if (response.getStatusLine().getStatusCode() == 200) {
						JSONArray array = new JSONArray(EntityUtils.toString(response.getEntity(), "UTF-8"));
						for (int i = 0; i < array.length(); i++) {
							JSONObject json = array.getJSONObject(i);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("title", json.getString("title"));
							map.put("link", json.getString("link"));
							list.add(map);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.obtainMessage(0, list).sendToTarget();
			}
		}.start();
	}

	/**
	 * 退出当前Activity回到主界面
	 */
	public void onBackPressed() {
		// super.onBackPressed is not called, so this activity is not finished; only the tab host
		// is brought forward with CLEAR_TOP and SINGLE_TOP.
		Intent intent = new Intent(this, Activity_TabHost.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}
}
