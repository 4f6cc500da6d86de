/*
 * Loads one page of image entries from a URL, parses its JSON into a OneInfo page and shows it in
 * the activity's list. onPreExecute clears the list and shows the progress bar. doInBackground
 * calls parseNewsJSON, which replaces the contents of the static ContentActivity.newsLeft with the
 * parsed page. onPostExecute then builds a new InfosListAdapter from that page or, on failure,
 * from the page stored in allAppInfo under the last URL. The url field carries that URL from
 * parseNewsJSON to onPostExecute.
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

public class ContentTask extends TaskBase {
	/**
	 * Activity whose list view, progress bar, load-more view, adapter and ActivityId this task
	 * reads and updates; it is set once in the constructor.
	 */
	public ContentActivity contentActivity;
	
	public ContentTask(ContentActivity newsContentActivity) {
		contentActivity = newsContentActivity;
	}

	/*
	 * 立刻进入后台线程，但是不能更新UI。进入一个有参数的后台线程，必须实现doInBackground。该函数不会在主线程执行，不能更新UI
	 */
	@Override
	protected Integer doInBackground(String... urls) {
		 
		 // Only the first URL is used; the boolean result becomes 0 on success and -1 on any
		 // failure, and onPostExecute uses that code to pick its data source.
		 boolean isParserData = parseNewsJSON(urls[0]);
		if(isParserData) return 0;
		return -1;
	}

	/*
	 * 重载此方法后doInBackground(URL... params)执行结果就会传到onPostExecute(Integer
	 * result)用来更新UI,跟在后台线程执行setProgress后调用onProgressUpdate更新进度条相似
	 */
	@Override
	protected void onPostExecute(Integer result) {
		//更新UI
		OneInfo onepage = null;
		//如果有数据
		if(ContentActivity.newsLeft!=null&&ContentActivity.newsLeft.getNewsInfos()!=null){
			//如果是0说明有数据的
			if (result == 0){
				
				// After a successful parse newsLeft holds exactly the one freshly parsed page, so
				// page 1 is that page.
				onepage = ContentActivity.newsLeft.getOneInfo(1);
				
			}  
			else{
				// On failure this falls back to the page stored under the URL that parseNewsJSON
				// last recorded; the map lookup gives null when nothing was stored under it.
				onepage = contentActivity.allAppInfo.getOnePageInfo(url);
			} 
			
			// An empty OneInfo keeps a null page out of the adapter, so the list simply shows no
			// items.
			if(onepage==null){
				onepage = new OneInfo();
				
			}
			//对ListAda填充数据
			contentActivity.listAdapter = new InfosListAdapter(contentActivity,onepage);
		    
		    contentActivity.newsListLayout.setAdapter(contentActivity.listAdapter);
		}
		// These two calls run even when newsLeft or its list is null, so the spinner is hidden and
		// load-more is shown whatever the outcome.
		contentActivity.progressBar.setVisibility(View.INVISIBLE);
		contentActivity.newsLoadMore.setVisibility(View.VISIBLE);
	}
	
	/*
	 * 重载此方法可以在后台程序执行前做一些UI操作。
	 * 如果之前已经有数据就需要清空
	 */
	
	private String url =""; 
	@Override
	protected void onPreExecute() {
		// Clearing before the request makes the old items disappear while the new page loads.
		contentActivity.newsListLayout.clearData();
		contentActivity.progressBar.setVisibility(View.VISIBLE);
	}

	public boolean parseNewsJSON(String url) {   
		// Recorded so onPostExecute can look up the fallback page by the same URL.
		this.url = url;
		String strResult = "";
		// Without a connection strResult stays empty, and new JSONObject on an empty string throws
		// JSONException, so the method ends by returning false.
		if(this.contentActivity.checkConnection()){
			try {
				strResult = getStringFromUrl(url);
			} catch (IOException e) {
				// An I/O failure returns false at once, before newsLeft is touched.
				Log.e("IOException is : ", e.toString());
				e.printStackTrace();
				return false;
			}
		}
		Log.i("JSON", strResult);
		// 对左边的数据进行解析
		if (strResult != null) {
			try { 
				// 解析json列表数据
				JSONObject newsObject = new JSONObject(strResult); 
				// Throws JSONException when "data" is missing or is not an array; the catch below
				// turns that into a false result.
				JSONArray jsonArray = newsObject.getJSONArray("data");
				
				OneInfo onePage = new OneInfo();  
				//解析出来的内容
				DuitangInfo newsInfo;

				// 存放所有数据的容器
				List<DuitangInfo> newsLeftInfos = new ArrayList<DuitangInfo>();
				// 将Array数组转换为List集合 解析data
				for (int i = 0; i < jsonArray.length(); i++) {
					// 获取json对象
					JSONObject newsInfoLeftObject = jsonArray.getJSONObject(i);
					// 实例化news
					newsInfo = new DuitangInfo();
					// 将数据存放到news中
					if (this.contentActivity.ActivityId == 1) {
						// ActivityId picks which JSON keys fill each entry, and isNull is true for
						// both absent and null keys, so either case becomes an empty string; for
						// ActivityId 1 the photo id comes from "appId".
						newsInfo.setPhotoId(newsInfoLeftObject.isNull("appId") ? "" : newsInfoLeftObject.getString("appId"));
						newsInfo.setImg(newsInfoLeftObject.isNull("img") ? "" : newsInfoLeftObject.getString("img"));
						newsInfo.setDescription(newsInfoLeftObject.isNull("description") ? "" : newsInfoLeftObject
								.getString("description"));
						newsInfo.setCreateTime(newsInfoLeftObject.isNull("createTime") ? "" : newsInfoLeftObject.getString("createTime"));
						newsInfo.setHot(newsInfoLeftObject.isNull("hot") ? "" : newsInfoLeftObject.getString("hot"));
					} else if (this.contentActivity.ActivityId == 2) {
						// For ActivityId 2 the photo id comes from "id", and the time comes from
						// "create_time" rather than "createTime".
						newsInfo.setPhotoId(newsInfoLeftObject.isNull("id") ? "" : newsInfoLeftObject.getString("id"));
						newsInfo.setUserId(newsInfoLeftObject.isNull("userId") ? "" : newsInfoLeftObject.getString("userId"));
						newsInfo.setImg(newsInfoLeftObject.isNull("img") ? "" : newsInfoLeftObject.getString("img"));
						newsInfo.setCreateTime(newsInfoLeftObject.isNull("create_time") ? "" : newsInfoLeftObject
								.getString("create_time"));
					}else if(this.contentActivity.ActivityId == 4){
						newsInfo.setImg(newsInfoLeftObject.isNull("img") ? "" : newsInfoLeftObject.getString("img"));
						newsInfo.setLink(newsInfoLeftObject.isNull("link") ? "" : newsInfoLeftObject
								.getString("link"));
						newsInfo.setText(newsInfoLeftObject.isNull("text") ? "" : newsInfoLeftObject.getString("text"));
						newsInfo.setPopular(newsInfoLeftObject.isNull("popular") ? "" : newsInfoLeftObject
								.getString("popular"));
						newsInfo.setPhotoId(newsInfoLeftObject.isNull("photoId") ? "" : newsInfoLeftObject.getString("photoId"));
					}else if(this.contentActivity.ActivityId == 3){
						// For ActivityId 3, "id" fills the separate id field and "desc" fills the
						// description, while the photo id has its own "photoId" key.
						newsInfo.setId(newsInfoLeftObject.isNull("id") ? "" : newsInfoLeftObject.getString("id"));
						newsInfo.setUserId(newsInfoLeftObject.isNull("userId") ? "" : newsInfoLeftObject.getString("userId"));
						newsInfo.setDescription(newsInfoLeftObject.isNull("desc") ? "" : newsInfoLeftObject
								.getString("desc"));
						newsInfo.setImg(newsInfoLeftObject.isNull("img") ? "" : newsInfoLeftObject.getString("img"));
						newsInfo.setLink(newsInfoLeftObject.isNull("link") ? "" : newsInfoLeftObject
								.getString("link"));
						newsInfo.setPhotoId(newsInfoLeftObject.isNull("photoId") ? "" : newsInfoLeftObject
								.getString("photoId"));
						newsInfo.setPcate(newsInfoLeftObject.isNull("pcate") ? "" : newsInfoLeftObject
								.getString("pcate"));
					}
					// Every array element yields one entry, even when ActivityId matches no branch
					// and the entry stays unfilled.
					newsLeftInfos.add(newsInfo); // 不停的向集合里面添加数据
				} 
				onePage.setOnePage(newsLeftInfos);
				// A missing "pages" object throws here, after the entries are built but before
				// newsLeft changes, so a failed parse leaves the previous page in place.
				JSONObject jsonObject = newsObject.getJSONObject("pages");
					 

				// Absent or null paging fields default to false or -1; for example {"page":2}
				// gives page 2, with nextPage, upPage and count all -1.
				onePage.setNext(jsonObject.isNull("isNext") ? false : jsonObject.getBoolean("isNext"));
				onePage.setNextpage(jsonObject.isNull("nextPage") ? -1 : jsonObject.getInt("nextPage"));
				onePage.setPage(jsonObject.isNull("page") ? -1 : jsonObject.getInt("page"));
				onePage.setUpPage(jsonObject.isNull("upPage") ? -1 : jsonObject.getInt("upPage"));
				onePage.setUp(jsonObject.isNull("isUp") ? false : jsonObject.getBoolean("isUp"));
				onePage.setCount(jsonObject.isNull("count") ? -1 : jsonObject.getInt("count"));
				
				// Clearing first keeps newsLeft at exactly one page, which is why onPostExecute
				// can read page 1.
				ContentActivity.newsLeft.clearNewsInfos();
				
				ContentActivity.newsLeft.setNewsInfos(onePage);

 
				return true;
			} catch (JSONException e) {
				// 输出信息
				e.printStackTrace();
			}
		}
		// Reached after a JSON error or when strResult is null.
		return false;
	}
 
}
