/*
 * Loads the first page of photos for an AngelItem screen and hands it back to that activity.
 * onPreExecute shows the activity's dialog 0. doInBackground parses the response into a OneInfo
 * page and stores it in the activity's newsLeft, returning 0 on success or -1 on failure. On
 * success, onPostExecute takes the first photo of the last stored page as onShow and calls
 * InitOther. The dialog is dismissed in both cases, which needs it to have been created during
 * onPreExecute.
 */
package com.melritra.clostyle.allAngel;

import android.util.Log;

import com.dodola.views.DuitangInfo;
import com.dodola.views.OneInfo;
import com.dodola.views.TaskBase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AngelItemGet extends TaskBase {
	


	private AngelItem commentActivity;
     
	public AngelItemGet(AngelItem comment){
		commentActivity = comment;
	}
	
	@Override
	protected Integer doInBackground(String... params) {
		// Success maps to 0 and failure to -1, which onPostExecute checks.
		boolean result = parseNewsJSON(params[0]);
		if (result) {
			return 0;
		}
		return -1;

	}
	

	@Override
	protected void onPreExecute() {
		commentActivity.showDialog(0, null);
	}

	@Override
	protected void onPostExecute(Integer result) {
		// 将下载的第一个图片设置为头部，
		if (result == 0) {
			// Reads back the page that parseNewsJSON just stored in newsLeft.
			OneInfo top = commentActivity.newsLeft.getNewsInfos().get(
					commentActivity.newsLeft.getNewsInfos().size() - 1);
			// The first photo of that page becomes the one shown and the target of popularity
			// adds.
			commentActivity.onShow = top.getDuitangInfo(0);
			commentActivity.InitOther();
		}

		// Dismissed whether the load succeeded or not.
		commentActivity.dialog.dismiss();
	}

	
	
	public boolean parseNewsJSON( String url) {
		
		boolean ret = false;
		String jsonString = "";
		// When offline no request is made; jsonString stays "", the JSONObject constructor throws,
		// and the method returns false.
		if (commentActivity.checkConnection()) {
			try {
	
				// An IOException from the fetch returns false right away, so no page is stored.
				jsonString = getStringFromUrl(url);
				
			} catch (IOException e) {
				Log.e("IOException is : ", e.toString());
				e.printStackTrace();
				return ret;
			}
		}
		
		Log.i("JSON", jsonString);
		

		if (jsonString != null) {
			try {

				JSONObject jsonObject = new JSONObject(jsonString);
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				OneInfo one= new OneInfo();
				
				List<DuitangInfo> newsLeftInfos = new ArrayList<DuitangInfo>();
				
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject newsInfoLeftObject = jsonArray.getJSONObject(i);
					DuitangInfo newsInfo =new  DuitangInfo();
					// isNull is true for both missing keys and JSON nulls, so each absent string
					// field becomes "".
					newsInfo.setImg(newsInfoLeftObject.isNull("img") ? ""
							: newsInfoLeftObject.getString("img"));
					newsInfo.setLink(newsInfoLeftObject.isNull("link") ? ""
							: newsInfoLeftObject.getString("link"));
					newsInfo.setText(newsInfoLeftObject.isNull("text") ? ""
							: newsInfoLeftObject.getString("text"));
					newsInfo.setPopular(newsInfoLeftObject.isNull("popular") ? ""
							: newsInfoLeftObject.getString("popular"));
					newsInfo.setPhotoId(newsInfoLeftObject.isNull("id") ? ""
							: newsInfoLeftObject.getString("id"));
					newsLeftInfos.add(newsInfo);
				}
				
				one.setOnePage(newsLeftInfos);
				
				JSONObject pagesJson = jsonObject.getJSONObject("pages");
				
				// Missing paging fields fall back to false for flags and -1 for numbers.
				one.setNext(pagesJson.isNull("isNext") ? false
						: pagesJson.getBoolean("isNext"));
				one.setNextpage(pagesJson.isNull("nextPage") ? -1
						: pagesJson.getInt("nextPage"));
				one.setPage(pagesJson.isNull("page") ? -1
						: pagesJson.getInt("page"));
				one.setUpPage(pagesJson.isNull("upPage") ? -1
						: pagesJson.getInt("upPage"));
				one.setUp(pagesJson.isNull("isUp") ? false
						: pagesJson.getBoolean("isUp"));
				one.setCount(pagesJson.isNull("count") ? -1
						:pagesJson.getInt("count"));
				
				// ret becomes true only after the whole page, including the pages object, has
				// parsed.
				commentActivity.newsLeft.setNewsInfos(one);			
				ret = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return ret;
	}
	

	
}
