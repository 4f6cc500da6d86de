/*
 * Hosts the topic pages as embedded children: on creation it stores itself in the static
 * group_first, which the child pages use to switch content, then starts Activity_MainApp under the
 * id "Activity_MainApp" and shows that child's window. The Back key is handed on to whichever
 * child is current.
 */
package com.melritra.clostyle;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;

public class Activity_MainAppGroup extends ActivityGroup {

	/**
	 * Set in onCreate before any child is started, since each child dereferences it to switch
	 * views.
	 */
	public static ActivityGroup group_first;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		group_first = this;
		Log.i("专题活动组", "onCreate");
		// 设置要启动的Activity
		Intent intent = new Intent(Activity_MainAppGroup.this,
				Activity_MainApp.class);

		// 给intent增加flag防止子界面的重复创建
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// 以下关键代码，通过LocalActivityManager将第一个子Activity组装成一纯View对象，并且用唯一的标签字串修饰
		Window w = group_first.getLocalActivityManager().startActivity(
				"Activity_MainApp", intent);

		// 获取想要跳转的Activity
		View view = w.getDecorView();
		// 设置ActivityGroup的内容
		group_first.setContentView(view);

	}

	@Override
	public void onBackPressed() {
		Log.i("专题活动组", "返回按钮");
		// Back is passed on to the current child, so the main page's exit dialog or the detail
		// page's return to the main page handles it.
		group_first.getLocalActivityManager().getCurrentActivity()
				.onBackPressed();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.i("专题活动组", "onStart");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("专题活动组", "onDestory");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i("专题活动组", "onStop");
	}
}
