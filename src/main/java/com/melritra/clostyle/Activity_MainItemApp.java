/*
 * Shows the items of one topic, chosen by the grid position in the intent, with new/hot sorting
 * and a popup that switches to another topic in place. Topic name and category come from the
 * shared ConstData.AppPhotoList at that position; the category and the sort mode are what the
 * download URLs are built from. upDateList fetches page 1 with a ContentTask, and upDataNext asks
 * for the next page with a ContentFootTask when the last loaded entry says there is one. Back,
 * either from the button or the key, restarts Activity_MainApp under the group id the group uses,
 * so the main page is reused.
 */
package com.melritra.clostyle;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.DalmeZa.popupWindow.ActionItem;
import com.DalmeZa.popupWindow.QuickAction;
import com.dodola.views.ContentActivity;
import com.dodola.views.ContentFootTask;
import com.dodola.views.ContentTask;
import com.dodola.views.OneInfo;

import java.util.List;
import java.util.Map;

import www.clostyle.dian.com.R;

public class Activity_MainItemApp extends ContentActivity {

	private int position;

	private List<Map<String, Object>> AppPhotoList;

	private String appName = null;

	// 按钮
	private Button btnNew;
	private Button btnHot;

	private Button popupButton = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_tabhost_main_itemapp);

		ActivityId = 1;
		newsLeft.setCate("1");
		newsLeft.setSort("new");

		// The position must be read before the lookups below, which index AppPhotoList with it.
		this.getIntentData();// 得到需要显示的主题的位置

		AppPhotoList = ConstData.AppPhotoList;
		Log.i("AppPhotoList", AppPhotoList + "");
		// Sort code 1 means "new" and 2 means "hot"; upDateList and upDataNext turn it into the
		// URL segment.
		sort = 1;
		appCate = AppPhotoList.get(position).get("appCate").toString();
		appName = AppPhotoList.get(position).get("name").toString();

		super.Init();

		InitBackButton();

		Log.i("子界面", "到达这里");

		InitPopup();
		// 排序
		InitSort();
	}

	private void InitSort() {

		btnNew = (Button) findViewById(R.id.itemApp_new);
		btnHot = (Button) findViewById(R.id.itemApp_hot);
		// Red marks the active sort button; "new" starts red to match sort = 1.
		final int white = getResources().getColor(R.color.newandhot_write);
		final int red = getResources().getColor(R.color.newandhot_red);

		btnNew.setTextColor(red);
		btnHot.setTextColor(white);

		btnNew.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicks are ignored while getFlag() returns non-zero, and pressing the
				// already-active sort changes nothing because of the sort check.
				if (getFlag() != 0) {
					return;
				}
				if (sort == 2) {
					sort = 1;
					newsLeft.setSort("new");
					btnNew.setTextColor(red);
					btnHot.setTextColor(white);
					upDateList();
				}

			}
		});
		btnHot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getFlag() != 0) {
					return;
				}
				if (sort == 1) {
					sort = 2;
					newsLeft.setSort("hot");
					btnNew.setTextColor(white);
					btnHot.setTextColor(red);
					upDateList();
				}

			}
		});
	}

	private void InitBackButton() {
		Button btnBack = (Button) findViewById(R.id.itemApp_back);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 返回
				Intent intent = new Intent(Activity_MainItemApp.this,
						Activity_MainApp.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// 在ActivityGroup中启动子Activity
				Window w = Activity_MainAppGroup.group_first
						.getLocalActivityManager().startActivity(
								"Activity_MainApp", intent);
				// 获取想要跳转的Activity
				View view = w.getDecorView();
				Activity_MainAppGroup.group_first.setContentView(view);
			}
		});
	}

	private void InitPopup() {
		// 按钮显示
		popupButton = (Button) findViewById(R.id.itemApp_popupWindow);
		popupButton.setText(appName);
		popupButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getFlag() != 0) {
					return;
				}
				show_popupWindow(v);

			}
		});
	}

	/**
	 * The anchor is the clicked button itself; one popup entry is added for every topic in
	 * AppPhotoList, each keeping its own name and category, so picking one retitles the button,
	 * switches appCate and reloads while leaving the current sort unchanged.
	 */
	private void show_popupWindow(View v) {
		// 弹出显示
		View anchor = v.findViewById(R.id.itemApp_popupWindow);
		final QuickAction qa = new QuickAction(anchor);
		for (int app_i = 0; app_i < AppPhotoList.size(); app_i++) {
			ActionItem popup1 = new ActionItem();
			final String appname = (String) AppPhotoList.get(app_i).get("name");
			final String appCate = AppPhotoList.get(app_i).get("appCate")
					.toString();
			popup1.setTitle(appname);
			popup1.setIcon(getResources().getDrawable(
					R.drawable.camera_icon_select));
			popup1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					qa.dismiss();
					popupButton.setText(appname);
					Activity_MainItemApp.this.appCate = appCate;
					Log.e("popupButton——appCate", appCate);
					upDateList();
				}
			});
			qa.addActionItem(popup1);
		}

		qa.show();
	}

	@Override
	public void upDateList() {
		String s = "";
		String url = "";
		// If sort is neither 1 nor 2, s stays empty.
		if (sort == 1) {
			s = "new";
		} else if (sort == 2) {
			s = "hot";
		}

		
		// Always asks for page 1; for example, appCate "5" with sort 2 gives the path
		// getOneApp/5/hot/1.
		url = "http://www.fashionapp.example/app/getOneApp/" + appCate + "/" + s + "/1" ;

		allAppInfo.addAppInfo(url,newsLeft);
		Log.i("下载信息", url);
		new ContentTask(this).execute(url);
	}

	@Override
	public void upDataNext() {
		String s = "";
		if (sort == 1) {
			s = "new";
		} else if (sort == 2) {
			s = "hot";
		}

		// This is the index of the last loaded entry; for example, three entries give 2, and with
		// none it is -1, which triggers a full reload instead.
		int page = newsLeft.getNewsInfos().size()-1;
		if (page < 0) {
			upDateList();
		}else {
			OneInfo info = newsLeft.getNewsInfos().get(page);
			// A request is made only when that entry reports a next page, using its next page
			// number in place of the fixed 1.
			if (info.isNext()) {
				String url = "http://www.fashionapp.example/app/getOneApp/" + appCate + "/" + s + "/" + info.getNextpage();
				Log.i("下载信息", url);
				new ContentFootTask(this).execute(url);
			}
		}
	
	}

	private void getIntentData() {
		position = getIntent().getIntExtra("position", -1);
		Log.i("get position", position + "");
		// A missing extra gives the -1 default, which makes the page call finish().
		if (position == -1) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.i("单个专题", "onNewIntent");
		// Storing the new intent makes later getIntent() calls return it rather than the one the
		// page was created with.
		setIntent(intent);
		position = intent.getIntExtra("position", -1);
		// A valid position resets the page to that topic in "new" order, reloads, and sets the
		// button colours and title; with -1 nothing changes.
		if (position != -1) {

			appCate = AppPhotoList.get(position).get("appCate").toString();
			appName = (String) AppPhotoList.get(position).get("name");
			Log.e("标题", position + "//" + appName);
			sort = 1;
			newsLeft.setSort("new");
			upDateList();
			// 排序激活
			this.btnNew.setTextColor(getResources().getColor(
					R.color.newandhot_red));
			this.btnHot.setTextColor(getResources().getColor(
					R.color.newandhot_write));

			// 修改标题
			this.popupButton.setText(appName);
		}

	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(Activity_MainItemApp.this,
				Activity_MainApp.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// 在ActivityGroup中启动子Activity
		Window w = Activity_MainAppGroup.group_first.getLocalActivityManager()
				.startActivity("Activity_MainApp", intent);
		// 获取想要跳转的Activity
		View view = w.getDecorView();
		Activity_MainAppGroup.group_first.setContentView(view);
	}

}
