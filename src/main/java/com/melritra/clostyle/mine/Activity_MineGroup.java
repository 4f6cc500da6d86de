/*
 * Hosts the Mine tab's screens as views. It starts Activity_Mine through its LocalActivityManager,
 * shows that window's decor view, and hands the Back key to whichever child is current.
 */
package com.melritra.clostyle.mine;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;

/**
 * “我的”选项卡的ActivityGroup，子界面（Activity_Mine、MyPhoto、MyFavorite）以View的形式显示在这里
 */
public class Activity_MineGroup extends ActivityGroup {

	/**
	 * Holds the most recently created group, and the child screens start their siblings through
	 * it. It stays null until onCreate runs.
	 */
	public static ActivityGroup group_first;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 子界面只能通过这个静态变量找到组，所以要在启动子界面之前赋值
		group_first = this;
		Log.i("我的活动组", "onCreate");
		// 设置要启动的Activity
		Intent intent = new Intent(Activity_MineGroup.this, Activity_Mine.class);

		// 给intent增加flag防止子界面的重复创建
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// 通过LocalActivityManager将子Activity组装成View，标签"Activity_Mine"与UserPhoto.Back()一致
		Window w = group_first.getLocalActivityManager().startActivity(
				"Activity_Mine", intent);

		// 获取想要跳转的Activity
		View view = w.getDecorView();
		// 设置ActivityGroup的内容
		group_first.setContentView(view);
	}

	@Override
	public void onBackPressed() {
		Log.i("我的活动组", "返回按钮");
		// 返回键交给当前的子界面处理
		group_first.getLocalActivityManager().getCurrentActivity()
				.onBackPressed();
	}
}
