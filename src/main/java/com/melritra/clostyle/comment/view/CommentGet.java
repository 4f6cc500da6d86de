/*
 * Parses the reply of one GET as a JSON object with a "data" array of comments and a "pages"
 * object, off the UI thread. The result goes back through the integer code: 0 means page holds a
 * fully parsed CommentPage, and -1 means an IO or JSON error, including a missing "data" or
 * "pages" key.
 */
package com.melritra.clostyle.comment.view;

import android.util.Log;

import com.dodola.views.TaskBase;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Description: 下载一页评论，加到 Comment.userComment 并显示，最后结束下拉刷新
 */
public class CommentGet extends TaskBase {
	private Comment comment;
	/**
	 * Assigned only after the whole reply has parsed, and read only when doInBackground returned
	 * 0.
	 */
	private CommentPage page;

	public CommentGet(Comment comment) {
		this.comment = comment;
	}

	@Override
	protected Integer doInBackground(String... urls) {
		try {
			String json = getStringFromUrl(urls[0]);
			Log.i("评论JSON", json);
			JSONObject object = new JSONObject(json);
			JSONArray data = object.getJSONArray("data");
			CommentPage newPage = new CommentPage();
			for (int i = 0; i < data.length(); i++) {
				JSONObject item = data.getJSONObject(i);
				// Null fields become empty strings, and items keep the order of the data array.
				newPage.getItemPage().add(new CommentItem(item.isNull("userName") ? "" : item.getString("userName"),
						item.isNull("content") ? "" : item.getString("content")));
			}
			JSONObject pages = object.getJSONObject("pages");
			// A null paging field leaves the values CommentPage starts with: no next page and -1.
			newPage.setNext(pages.isNull("isNext") ? false : pages.getBoolean("isNext"));
			newPage.setNextPge(pages.isNull("nextPage") ? -1 : pages.getInt("nextPage"));
			page = newPage;
			return 0;
		} catch (IOException e) {
			Log.e("IOException is : ", e.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return -1;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (result == 0) {
			// The page is recorded in userComment before addCommment displays it.
			comment.userComment.add(page);
			comment.addCommment(page);
		}
		// This runs on failure too, so a failed load still ends the pull-up refresh.
		comment.elasticScrollView.onRefreshComplete();
	}
}
