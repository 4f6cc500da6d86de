/*
 * Shows one of the user's favorite photos full-size inside the Comment view, with the buy button
 * disabled. getIntentData builds its list from MyFavorite.newsLeft and picks the item at the page
 * and location passed in the intent. getBitmap fetches a missing big-image URL on demand through
 * GetFevPhoto. From the data returned with it, getBitmap queues big-image URLs for up to three
 * photos before and after on a background LoadImgThread. addPhoto requests the next favorites page
 * when the last loaded page has one.
 */
package com.melritra.clostyle.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.DalmeZa.image.LoadImage;
import com.dodola.views.DuitangInfo;
import com.dodola.views.Infos;
import com.dodola.views.OneInfo;
import com.melritra.clostyle.ConstData;
import com.melritra.clostyle.comment.CommentAddMore;
import com.melritra.clostyle.comment.view.Comment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import www.clostyle.dian.com.R;

public class ShowMyFavorite extends Comment {

	private String userId = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the activity is already finishing when super.onCreate returns, the views below are
		// left untouched.
		if (isFinishing())
			return;
		ActivityId = 3;
		RadioButton addPop = (RadioButton) findViewById(R.id.image_buy);
		addPop.setClickable(false);
		// The ARGB value is a partly transparent black, dimming the unclickable buy button.
		addPop.setBackgroundColor(0x50000000);
	}

	protected void setMainXML() {
		main = (ViewGroup) LayoutInflater.from(getApplicationContext())
				.inflate(R.layout.comment_view_pager_1, null);
	}

	/**
	 * 取得传递来的数据
	 */
	protected boolean getIntentData() {
		Intent intent = getIntent();
		if (intent != null) {
			newsLeft = new Infos(MyFavorite.newsLeft);
			userId = ConstData.userId;
			pcate = 2;
			page = intent.getIntExtra("page", -1);
			location = intent.getIntExtra("location", -1);
			Log.e("userId+++cate", userId + pcate + "");
			// A missing page or location extra (default -1) closes the activity and returns false.
			if (page != -1 && location != -1 && newsLeft != null) {
				onShow = newsLeft.getOneInfo(page).getDuitangInfo(location);
			} else {
				finish();
				return false;
			}
			return true;
		} else
			return false;
	}
	
	
	
	protected void setPhotoCate(){
		photoCate=onShow.getPcate();	
	}
	protected Bitmap getBitmap(int location, int page) {
		// 获取大图
		DuitangInfo duitangInfo = newsLeft.getOneInfo(page).getDuitangInfo(
				location);
		bigImage = duitangInfo.getBigImg();
		// An empty URL means the big image has not been fetched yet. The result is stored back
		// with setBigImg, so later calls for this item skip the request.
		if (bigImage.equals("")) {
			String photoId = duitangInfo.getPhotoId();
			String userId = duitangInfo.getUserId();
			String pcate = duitangInfo.getPcate();
			GetFevPhoto info = new GetFevPhoto(photoId,
					pcate, userId);
			bigImage = info.getFev();
			duitangInfo.setBigImg(bigImage);
			JSONObject about = info.getAbout();
			List<String> bigImgs = this.getBigImg(about, page, location);

			// One LoadImgThread is reused: the first call creates it, and later calls replace its
			// URL list.
			if (imgLoad == null) {
				imgLoad = new LoadImgThread(bigImgs);
				Log.v("下载线程", "设置任务");
				imgLoad.isLoad = true;
				Log.v("下载线程", "开始运行");
			} else {
				Log.v("下载线程", "新任务");
				imgLoad.setBigImg(bigImgs);
				imgLoad.isLoad = true;
			}
			// 开启下载线程
			if (!imgLoad.isAlive())
				try {
					Log.v("下载线程", "开始运行");
					imgLoad.start();
				} catch (Exception e) {
					imgLoad.run();
					e.printStackTrace();
				}

			Log.e("评论url", bigImage + "评论" + photoId);
		}
		Bitmap temp = new LoadImage().getBitmap(bigImage);

		// A failed load falls back to the bundled error drawable, so callers always get a bitmap.
		if (temp == null) {
			temp = BitmapFactory.decodeResource(getResources(), R.drawable.error);

		}
		Log.v("大图ID", bigImage + "///");
		return temp;
	}
	/**
	 * 获取当前图片前后几张图片的大图地址
	 * 
	 * @param about
	 */
	protected List<String> getBigImg(JSONObject about, int page, int location) {
		// Returns an empty list when about is null.
		List<String> bigImgs = new ArrayList<String>();
		if (about != null) {
			int position = setSelect(page, location);
			int start = 0;

			// The window is start..position+3, clamped to 0 and to imagePageViews.size(); e.g.
			// position 5 gives 2..8 and position 2 gives 0..5.
			if (position <= 3) {
				start = 0;
			} else {
				start = position - 3;
			}
			int imgSize = newsLeft.AllSize();

			for (int i = start; i < imagePageViews.size() && i < position + 4; i++) {
				int num = 0;
				int page_i = 0;
				int location_i = 0;
				// 找出第i张图片所在的页和位置
				for (page_i = 1; page_i <= imgSize; page_i++) {
					location_i = i - num;
					num += newsLeft.getOneInfo(page_i).getOnePage().size();
					if (num > i) {
						break;
					}
				}
				DuitangInfo one = newsLeft.getOneInfo(page_i).getDuitangInfo(
						location_i);
				String photoId = one.getId();

				Log.v("下载的photoId", photoId + "///");
				try {
					JSONObject image;
					// Photos absent from about, or lacking big_img, are skipped, so the list can
					// be shorter than the window. Found URLs are also cached on the item.
					if (about.isNull(photoId)) {
						image = null;
					} else
						image = about.getJSONObject(photoId);
					if (image != null) {
						String str_bigImg;
						if (image.isNull("big_img")) {
							str_bigImg = null;
						} else {
							str_bigImg = image.getString("big_img");
						}
						if (str_bigImg != null) {
							bigImgs.add(str_bigImg);
							one.setBigImg(str_bigImg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			Log.v("下载大图列表", bigImgs + "///");
		}
		return bigImgs;
	}

	protected void choiceBuy() {
	}

	protected void addPhoto() {

		// With no page loaded nothing is requested. Otherwise the next page is requested only when
		// the last page says it exists.
		if (newsLeft.getNewsInfos().size() == 0) {
		} else {
			OneInfo lastPage = newsLeft.getNewsInfos().get(
					newsLeft.getNewsInfos().size() - 1);
			if (lastPage.isNext()) {
				String url = "http://www.app-host.example/app/myFavorites/"+ConstData.userId+"/"+ lastPage.getNextpage();
				Log.i("下载信息", url);
				CommentAddMore task = new CommentAddMore(this);

				task.execute(url);
			}
		}
	}

}
