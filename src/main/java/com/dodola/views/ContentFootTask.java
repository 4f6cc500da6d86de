/*
 * Background task that loads one page of JSON from a URL, turns it into a OneInfo, and stores it
 * in the static ContentActivity.newsLeft. onPreExecute swaps the load-more button for a progress
 * indicator and sets the activity flag to 1; onPostExecute binds the page at the end of newsLeft's
 * list to the activity's list adapter on success, then restores the button and resets the flag to
 * 0 whatever the result. Which JSON fields are read for each item depends on
 * contentActivity.ActivityId.
 */
package com.dodola.views;

import android.util.Log;
import android.view.View;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentFootTask extends TaskBase {
	public ContentFootTask(ContentActivity newsContentActivity) {
		contentActivity = newsContentActivity;
	}

	public ContentActivity contentActivity;
	@Override
	protected Integer doInBackground(String... params) {
		// Maps parse success to 0 and failure to -1, the codes onPostExecute checks.
		return (parseNewsJSON(params[0]) ? 0 : -1);
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (result == 0) {
			if (ContentActivity.newsLeft != null
					&& ContentActivity.newsLeft.getNewsInfos() != null) {
				List<OneInfo> info = ContentActivity.newsLeft.getNewsInfos();
				
				// Binds the last page in the list; this assumes the list holds at least one entry,
				// and a null entry is replaced by an empty OneInfo.
				OneInfo oneInfo =info.get(info.size()-1);
				if (oneInfo == null) {
					oneInfo = new OneInfo();
				}

				// The adapter is built once; later runs reuse it and only swap its data through
				// setList.
				if (contentActivity.listAdapter == null) {
					contentActivity.listAdapter = new InfosListAdapter(
							contentActivity, oneInfo);
				}
				
				contentActivity.listAdapter.setList(oneInfo);
				contentActivity.listAdapter.notifyDataSetChanged();
				contentActivity.newsListLayout.setAdapter(contentActivity.listAdapter);

			}

		}
		// Runs on success and failure alike, so a failed load still brings back the load-more
		// button and clears the flag.
		contentActivity.newsButtonPro.setVisibility(View.INVISIBLE);
		contentActivity.newsLoadMore.setVisibility(View.VISIBLE);
		contentActivity.setFlag(0);
	}

	@Override
	protected void onPreExecute() {

		contentActivity.newsLoadMore.setVisibility(View.INVISIBLE);
		contentActivity.newsButtonPro.setVisibility(View.VISIBLE);
		contentActivity.setFlag(1);
	}

	public boolean parseNewsJSON(String url) {
		String json = "";

		// With no connection json stays "", and new JSONObject("") throws a JSONException, so the
		// method ends up returning false.
		if (contentActivity.checkConnection()) {
			try {
				json = getStringFromUrl(url);
			} catch (IOException e) {
				Log.e("IOException is : ", e.toString());
				e.printStackTrace();
				return false;
			}
		}
        Log.i("JSON", json);
		if (json != null) {

			try {
				JSONObject newsObject = new JSONObject(json);
				JSONArray jsonArray = newsObject.getJSONArray("data");
				OneInfo onePage = new OneInfo();
				
				List<DuitangInfo> newsLeftInfos = new ArrayList<DuitangInfo>();
				
				// Each array element becomes one DuitangInfo; isNull is true for missing keys as
				// well as JSON null, so absent fields are stored as "".
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject newsInfoLeftObject = jsonArray.getJSONObject(i);
					DuitangInfo newsInfo = new DuitangInfo();
					
					// The key names differ per screen: 1 takes the photo id from "appId", 2 from
					// "id" and the time from "create_time", 3 reads the description from "desc".
					// Any other ActivityId adds an item with nothing set.
					if (contentActivity.ActivityId == 1) {
						newsInfo.setPhotoId(newsInfoLeftObject.isNull("appId") ? "" :
							              newsInfoLeftObject.getString("appId"));
						  
	                    newsInfo.setImg(newsInfoLeftObject.isNull("img") ? "" :
	                              newsInfoLeftObject.getString("img"));
	                    
	                    newsInfo.setDescription(newsInfoLeftObject.isNull("description") ? "" :
	                              newsInfoLeftObject.getString("description"));

	                    newsInfo.setCreateTime(newsInfoLeftObject.isNull("createTime") ? "" :
	                              newsInfoLeftObject.getString("createTime"));

	                	newsInfo.setHot(newsInfoLeftObject.isNull("hot") ? "" :
	                              newsInfoLeftObject.getString("hot"));

					} else if (contentActivity.ActivityId == 2) {
						
						newsInfo.setPhotoId(newsInfoLeftObject.isNull("id") ? "" :
				              newsInfoLeftObject.getString("id"));
						
						newsInfo.setUserId(newsInfoLeftObject.isNull("userId") ? "" :
				              newsInfoLeftObject.getString("userId"));

	                    newsInfo.setImg(newsInfoLeftObject.isNull("img") ? "" :
	                              newsInfoLeftObject.getString("img"));

	                    newsInfo.setCreateTime(newsInfoLeftObject.isNull("create_time") ? "" :
	                              newsInfoLeftObject.getString("create_time"));
	                    
					} else if (contentActivity.ActivityId == 4) {
						
						newsInfo.setImg(newsInfoLeftObject.isNull("img") ? "" :
				              newsInfoLeftObject.getString("img"));

						newsInfo.setLink(newsInfoLeftObject.isNull("link") ? "" :
							              newsInfoLeftObject.getString("link"));
						
	                    newsInfo.setText(newsInfoLeftObject.isNull("text") ? "" :
	                              newsInfoLeftObject.getString("text"));
	                    
	                    newsInfo.setPopular(newsInfoLeftObject.isNull("popular") ? "" :
	                              newsInfoLeftObject.getString("popular"));

	                    newsInfo.setPhotoId(newsInfoLeftObject.isNull("photoId") ? "" :
	                              newsInfoLeftObject.getString("photoId"));
	                    
					} else if (contentActivity.ActivityId == 3) {

						
						newsInfo.setId(newsInfoLeftObject.isNull("id") ? "" :
				              newsInfoLeftObject.getString("id"));
						
						newsInfo.setUserId(newsInfoLeftObject.isNull("userId") ? "" :
					              newsInfoLeftObject.getString("userId"));

						newsInfo.setDescription(newsInfoLeftObject.isNull("desc") ? "" :
					              newsInfoLeftObject.getString("desc"));

						newsInfo.setImg(newsInfoLeftObject.isNull("img") ? "" :
					              newsInfoLeftObject.getString("img"));

						newsInfo.setLink(newsInfoLeftObject.isNull("link") ? "" :
						              newsInfoLeftObject.getString("link"));

						newsInfo.setPhotoId(newsInfoLeftObject.isNull("photoId") ? "" :
						              newsInfoLeftObject.getString("photoId"));

						newsInfo.setPcate(newsInfoLeftObject.isNull("pcate") ? "" :
						              newsInfoLeftObject.getString("pcate"));
						
						
					}

					newsLeftInfos.add(newsInfo);
				}
				onePage.setOnePage(newsLeftInfos);
				// A missing "pages" object throws here, so the whole page is dropped and false is
				// returned.
				JSONObject jsonObject = newsObject.getJSONObject("pages");
					onePage.setNext(jsonObject.isNull("isNext") ? false :
	                              jsonObject.getBoolean("isNext"));
					
					// Missing paging numbers default to -1 and missing flags to false; for
					// example, a body without "nextPage" gives a nextpage of -1.
					onePage.setNextpage(jsonObject.isNull("nextPage") ? -1 :
	                              jsonObject.getInt("nextPage"));
					
					onePage.setPage(jsonObject.isNull("page") ? -1 :
	                              jsonObject.getInt("page"));
					
					onePage.setUpPage(jsonObject.isNull("upPage") ? -1 :
	                              jsonObject.getInt("upPage"));
					
					onePage.setUp(jsonObject.isNull("isUp") ? false :
	                              jsonObject.getBoolean("isUp"));
					
					onePage.setCount(jsonObject.isNull("count") ? -1 :
	                              jsonObject.getInt("count"));
	
					

				
					// The page is stored only after every item and paging field parsed, so a parse
					// error never leaves a partial page in newsLeft.
					ContentActivity.newsLeft.setNewsInfos(onePage);


				return true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
}
