/*
 * Runs as the Mine tab's first screen inside Activity_MineGroup. It shows the logged-in name and
 * opens the posted and favorite lists inside that group through its static group_first. On logout
 * it clears the login fields in ConstData and brings Activity_TabHost back on the home tab. The
 * group must set group_first before either list is opened.
 */
package com.melritra.clostyle.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melritra.clostyle.Activity_TabHost;
import com.melritra.clostyle.ConstData;

import www.clostyle.dian.com.R;

/**
 * “我的”首页：显示用户名，打开我发表的、我的收藏，退出登录
 */
public class Activity_Mine extends Activity {

	private TextView userName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tabhost_mine);
		Log.i("我的", "onCreate");
		userName = (TextView) findViewById(R.id.afterlogin_qqnum);

		// 我发表的
		findViewById(R.id.afterlogin_mydeliver).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startIntent("MyPhoto", MyPhoto.class);
					}
				});
		// 我的收藏
		findViewById(R.id.afterlogin_myphoto).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startIntent("MyFavorite", MyFavorite.class);
					}
				});
		// 退出登录，回到首页
		findViewById(R.id.afterlogin_exit).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Two levels of getParent() up is the activity whose layout holds
						// main_radio.
						Log.i("我的", "退出登录");
						// 仍在登录时先切回首页，清除登录后"我的"按钮不会再被报告为选中变化
						((RadioGroup) getParent().getParent().findViewById(R.id.main_radio))
								.check(R.id.radio_button0);
						ConstData.TouXiangSElect = 4;
						ConstData.userId = "";
						ConstData.userName = "";
						ConstData.qq_mAccessToken = null;
						ConstData.qq_mOpenId = null;
						Intent intent = new Intent(Activity_Mine.this,
								Activity_TabHost.class);
						// The extra names the radio button to select. With CLEAR_TOP and
						// SINGLE_TOP, a tab screen that is already running receives the intent
						// instead of a new copy being created.
						intent.putExtra("Activity", R.id.radio_button0);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 每次显示时刷新，换了账号也能显示新的用户名
		userName.setText(ConstData.userName);
	}

	/**
	 * 在Activity_MineGroup中启动子界面，CLEAR_TOP使列表每次重新加载
	 */
	private void startIntent(String tag, Class<?> cls) {
		Intent intent = new Intent(Activity_Mine.this, cls);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The tag names the child in the group's LocalActivityManager, and the returned window's
		// decor view replaces the group's whole content.
		Window w = Activity_MineGroup.group_first.getLocalActivityManager()
				.startActivity(tag, intent);
		Activity_MineGroup.group_first.setContentView(w.getDecorView());
	}

	/**
	 * 退出当前Activity回到主界面
	 */
	public void onBackPressed() {
		// This screen is not finished here; the tab screen is brought forward with the same flags
		// as logout, but without a tab extra. Activity_MineGroup forwards Back here while this
		// screen is current.
		Intent intent = new Intent(this, Activity_TabHost.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}
}
