/*
 * Fetches the next page of JSON items for the comment screen and turns it into image placeholders.
 * In doInBackground, parseNewsJSON downloads the URL and maps each element of the "data" array
 * into a DuitangInfo, using a field set chosen by commentActivity.ActivityId. It packs those
 * items, together with the "pages" paging values, into a OneInfo and stores it through
 * newsLeft.setNewsInfos. onPostExecute then checks the returned integer, reads the last OneInfo in
 * newsLeft, adds one ImageView per item to imagePageViews, refreshes mGalleryAdapter and clears
 * loadingImg. All state this task touches lives on the shared Comment instance.
 */
package com.melritra.clostyle.comment;

import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dodola.views.DuitangInfo;
import com.dodola.views.OneInfo;
import com.dodola.views.TaskBase;
import com.melritra.clostyle.comment.view.Comment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Description: 评论页面 加载下一页图片
 */
public class CommentAddMore extends TaskBase {
	/**
	 * The owning screen; its newsLeft, imagePageViews, mGalleryAdapter, loadingImg, ActivityId and
	 * checkConnection members are used directly by this task.
	 */
	private Comment commentActivity;

	public CommentAddMore(Comment commentActivity){
		this.commentActivity = commentActivity;
	}

	@Override
	protected Integer doInBackground(String... urls) {
		// Only the first URL is used; 0 means a page was parsed and stored, and -1 covers both a
		// download failure and any JSON error.
		if (parseNewsJSON(urls[0])) {
			return 0;
		} else {
			return -1;
		}
	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected void onPostExecute(Integer result) {
		
		// On -1 nothing is added, but loadingImg is still cleared below.
		if (result == 0) {
			// The newest page is taken as the last element of newsLeft's page list.
			OneInfo currentInfo = commentActivity.newsLeft.getNewsInfos().get(
					commentActivity.newsLeft.getNewsInfos().size() - 1);
			// One placeholder ImageView per item in that page, so a page of 12 items adds 12
			// full-size views to imagePageViews.
			for (int i = 0; i < currentInfo.getSize(); i++) {
				ImageView temp = new ImageView(commentActivity);
				temp.setScaleType(ImageView.ScaleType.FIT_CENTER);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.FILL_PARENT,
						FrameLayout.LayoutParams.FILL_PARENT);
				temp.setLayoutParams(params);
				commentActivity.imagePageViews.add(temp);
			}
			
			// Runs once, after all views are added, so the gallery sees the whole new count in one
			// refresh.
			commentActivity.mGalleryAdapter.notifyDataSetChanged();
		}
		// Cleared on both outcomes.
		commentActivity.loadingImg = false;
	}

	public boolean parseNewsJSON(String url) {

		// 进行数据的获取，放置json解析的位置
		String jsonData = "";

		// With no connection the download is skipped and jsonData stays empty; new JSONObject on
		// an empty string then throws, so the method returns false.
		if (commentActivity.checkConnection()) {
			try {
				jsonData = getStringFromUrl(url);
			} catch (IOException e) {
				
				Log.e("IOException is : ", e.toString());
				e.printStackTrace();
				// A network failure returns before any page is stored.
				return false;
			}
		}
		Log.i("JSON", jsonData);

		// 如果json的数据不为空
		if (jsonData != null) {
			// Every field read below checks isNull first, which is true for both a JSON null and a
			// missing key, so absent values become "" instead of throwing.
			try {
				// 将json数据传入
				JSONObject jsonObject = new JSONObject(jsonData);
				// 获取json中的数据内容
				JSONArray jsonArray = jsonObject.getJSONArray("data");

				/* 创建存储一页图片的对象 */
				OneInfo onePage = new OneInfo();
				// 对新闻对象的集合创建
				List<DuitangInfo> newsLeftInfos = new ArrayList<DuitangInfo>();

				/* 逐条处理数据 */
				for (int i = 0; i < jsonArray.length(); i++) {
					// 获取该条数据
					JSONObject newsInfoLeftObject = jsonArray
							.getJSONObject(i);

					/* 实例化数据对象 */
					DuitangInfo newsInfo = new DuitangInfo();
					// 向数据对象中放置数据
					if (commentActivity.ActivityId == 1) {
						// 防止json判断空指针
						newsInfo.setPhotoId(newsInfoLeftObject.isNull("appId") ? ""
								: newsInfoLeftObject.getString("appId"));
						newsInfo.setImg(newsInfoLeftObject.isNull("img") ? ""
								: newsInfoLeftObject.getString("img"));
						newsInfo.setDescription(newsInfoLeftObject
								.isNull("description") ? "" : newsInfoLeftObject
								.getString("description"));
						newsInfo.setCreateTime(newsInfoLeftObject
								.isNull("createTime") ? ""
								: newsInfoLeftObject.getString("createTime"));
						newsInfo.setHot(newsInfoLeftObject.isNull("hot") ? ""
								: newsInfoLeftObject.getString("hot"));

					} else if (commentActivity.ActivityId == 2) {
						// Branch 2 takes the photo id from "id" and the time from "create_time",
						// while branch 1 uses "appId" and "createTime".
						newsInfo.setPhotoId(newsInfoLeftObject.isNull("id") ? ""
								: newsInfoLeftObject.getString("id"));
						newsInfo.setUserId(newsInfoLeftObject.isNull("userId") ? ""
								: newsInfoLeftObject.getString("userId"));
						newsInfo.setImg(newsInfoLeftObject.isNull("img") ? ""
								: newsInfoLeftObject.getString("img"));
						newsInfo.setCreateTime(newsInfoLeftObject
								.isNull("create_time") ? ""
								: newsInfoLeftObject.getString("create_time"));

					} else if (commentActivity.ActivityId == 4) {
						// Branch 4 and the fallback branch read the same keys except for the photo
						// id, which comes from "photoId" here and from "id" in the fallback.
						newsInfo.setImg(newsInfoLeftObject.isNull("img") ? ""
								: newsInfoLeftObject.getString("img"));
						newsInfo.setLink(newsInfoLeftObject.isNull("link") ? ""
								: newsInfoLeftObject.getString("link"));
						newsInfo.setText(newsInfoLeftObject.isNull("text") ? ""
								: newsInfoLeftObject.getString("text"));
						newsInfo.setPopular(newsInfoLeftObject
								.isNull("popular") ? ""
								: newsInfoLeftObject.getString("popular"));
						newsInfo.setPhotoId(newsInfoLeftObject
								.isNull("photoId") ? ""
								: newsInfoLeftObject.getString("photoId"));

					} else if (commentActivity.ActivityId == 3) {
						// Only branch 3 fills setId and setPcate, and it reads the description
						// from "desc" rather than "description".
						newsInfo.setId(newsInfoLeftObject.isNull("id") ? ""
								: newsInfoLeftObject.getString("id"));
						newsInfo.setUserId(newsInfoLeftObject.isNull("userId") ? ""
								: newsInfoLeftObject.getString("userId"));
						newsInfo.setDescription(newsInfoLeftObject
								.isNull("desc") ? "" : newsInfoLeftObject
								.getString("desc"));
						newsInfo.setImg(newsInfoLeftObject.isNull("img") ? ""
								: newsInfoLeftObject.getString("img"));
						newsInfo.setLink(newsInfoLeftObject.isNull("link") ? ""
								: newsInfoLeftObject.getString("link"));
						newsInfo.setPhotoId(newsInfoLeftObject
								.isNull("photoId") ? ""
								: newsInfoLeftObject.getString("photoId"));
						newsInfo.setPcate(newsInfoLeftObject.isNull("pcate") ? ""
								: newsInfoLeftObject.getString("pcate"));

					} else {
						// Any other ActivityId, including 0, lands here.
						newsInfo.setImg(newsInfoLeftObject.isNull("img") ? ""
								: newsInfoLeftObject.getString("img"));
						newsInfo.setLink(newsInfoLeftObject.isNull("link") ? ""
								: newsInfoLeftObject.getString("link"));
						newsInfo.setText(newsInfoLeftObject.isNull("text") ? ""
								: newsInfoLeftObject.getString("text"));
						newsInfo.setPopular(newsInfoLeftObject
								.isNull("popular") ? ""
								: newsInfoLeftObject.getString("popular"));
						newsInfo.setPhotoId(newsInfoLeftObject.isNull("id") ? ""
								: newsInfoLeftObject.getString("id"));
						Log.v("Angel单个用户", "true");
					}

					// 将数据加入集合
					newsLeftInfos.add(newsInfo);
				}

				// 将存储图片的集合放入onepage对象中
				onePage.setOnePage(newsLeftInfos);

				// 获取page对象的属性判断是否有下一页
				JSONObject pagesJson = jsonObject.getJSONObject("pages");
				// Paging defaults: a null or missing flag becomes false and a null or missing
				// number becomes -1. For example, {"page":3,"isNext":true} gives page 3, next
				// true, nextPage -1 and count -1. A missing "pages" object throws in getJSONObject
				// and fails the whole parse.
				onePage.setNext(pagesJson.isNull("isNext") ? false : pagesJson
						.getBoolean("isNext"));
				onePage.setNextpage(pagesJson.isNull("nextPage") ? -1
						: pagesJson.getInt("nextPage"));
				onePage.setPage(pagesJson.isNull("page") ? -1 : pagesJson
						.getInt("page"));
				onePage.setUpPage(pagesJson.isNull("upPage") ? -1 : pagesJson
						.getInt("upPage"));
				onePage.setUp(pagesJson.isNull("isUp") ? false : pagesJson
						.getBoolean("isUp"));
				onePage.setCount(pagesJson.isNull("count") ? -1 : pagesJson
						.getInt("count"));

				// The page is stored only after every item and paging field has been read, so any
				// JSONException leaves newsLeft untouched.
				commentActivity.newsLeft.setNewsInfos(onePage);

				return true;
				// 结束json的解析
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
}
