/*
 * Shows one of the user's own posted photos full-size inside the Comment view, with the buy button
 * disabled. getIntentData takes the list held in MyPhoto.newsLeft and selects the entry at the
 * intent's page and location. The photo category is fixed to "2". addPhoto requests the next page
 * of the user's photos when the last loaded page has one.
 */
package com.melritra.clostyle.mine;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.dodola.views.OneInfo;
import com.melritra.clostyle.ConstData;
import com.melritra.clostyle.comment.CommentAddMore;
import com.melritra.clostyle.comment.view.Comment;

import www.clostyle.dian.com.R;

/**
 * 用户发表的图片详细view
 * 
 * 
 */
public class ShowMyPhoto extends Comment {

	private String userId = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isFinishing())
			return;
		ActivityId = 4;
		RadioButton addPop = (RadioButton) findViewById(R.id.image_buy);
		addPop.setClickable(false);
		addPop.setBackgroundColor(0x50000000);
	}
	protected void setMainXML(){
		main = (ViewGroup) LayoutInflater.from(getApplicationContext())
				.inflate(R.layout.comment_view_pager_1, null);
	}
	protected void setPhotoCate(){
		photoCate="2";
	}
	protected boolean getIntentData() {
		Intent intent = getIntent();
		// An exception while selecting the entry is printed and returns false, but unlike the -1
		// case it does not call finish.
		try {
			if (intent != null) {
				// This is the same Infos object MyPhoto holds, not a new one, so pages added here
				// are visible there.
				newsLeft = MyPhoto.newsLeft;
				userId = ConstData.userId;
				pcate=2;
				page = intent.getIntExtra("page", -1);
				location = intent.getIntExtra("location", -1);
				Log.e("userId+++cate", userId + pcate + "");
				if (page != -1 && location != -1 && newsLeft != null) {
					onShow = newsLeft.getOneInfo(page).getDuitangInfo(
							location);
				} else {
					finish();
					return false;
				}
				return true;
			} else
				return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}
	
	protected void addPhoto() {

		if (newsLeft.getNewsInfos().size() == 0) {
		} else {
			OneInfo lastPage = newsLeft.getNewsInfos().get(
					newsLeft.getNewsInfos().size() - 1);
			if (lastPage.isNext()) {
				String url = "http://www.app-host.example/app/getUserPhoto/" + ConstData.userId + "/"
						+ lastPage.getNextpage();
				Log.i("下载信息", url);
				CommentAddMore task = new CommentAddMore(this);

				task.execute(url);
			}
		}
	}
	protected void choiceBuy() {

	}
}
