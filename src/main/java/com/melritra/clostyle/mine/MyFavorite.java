/*
 * Lists the current user's favorites using UserPhoto's list handling. upDateList loads page 1 with
 * ContentTask. upDataNext reloads page 1 when nothing is loaded yet; otherwise it follows the last
 * loaded page's next-page number with ContentFootTask.
 */
package com.melritra.clostyle.mine;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.dodola.views.ContentFootTask;
import com.dodola.views.ContentTask;
import com.dodola.views.OneInfo;
import com.melritra.clostyle.ConstData;

import www.clostyle.dian.com.R;

/**
 * 我的收藏
 *
 */
public class MyFavorite extends UserPhoto {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_favorite);
		ActivityId = 3;
		TextView title = (TextView) findViewById(R.id.mine_popuptitle);
		title.setText("我的收藏");
		InitBackButton();
		Init();
	}
	@Override
	public void upDateList() {
		super.upDateList();
		String url = "http://www.app-host.example/app/myFavorites/" + ConstData.userId + "/"
				+ 1;
		Log.i("我的收藏", url + "////");
		ContentTask task = new ContentTask(this);
		task.execute(url);
	}

	@Override
	public void upDataNext() {
		super.upDataNext();
		// An empty list falls back to the first-page request instead of a follow-up page.
		if (newsLeft.getNewsInfos().size() == 0) {
			upDateList();
		} else {
			OneInfo lastPage = newsLeft.getNewsInfos()
					.get(newsLeft.getNewsInfos().size() - 1);
			// When the last page reports no next page, nothing is requested, so repeated calls at
			// the end do nothing.
			if (lastPage.isNext()) {
				String url = "http://www.app-host.example/app/myFavorites/" + ConstData.userId + "/" + lastPage.getNextpage();
				Log.i("下载信息", url);
				ContentFootTask task = new ContentFootTask(this);

				task.execute(url);
			}
		}
	}
}
