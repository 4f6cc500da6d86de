/*
 * Base screen for the user's photo lists. The hardware back key and the mine_back button both call
 * Back. Back starts Activity_Mine in Activity_MineGroup.group_first's LocalActivityManager and
 * shows its decor view in that group.
 */
package com.melritra.clostyle.mine;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.dodola.views.ContentActivity;

import www.clostyle.dian.com.R;

public class UserPhoto extends ContentActivity {
	public void onBackPressed() {
		Log.i("返回按键", "执行");
		Back();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	private void Back() {
		Intent intent = new Intent(UserPhoto.this, Activity_Mine.class);
		// SINGLE_TOP lets an existing Activity_Mine be reused rather than recreated.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Window window = Activity_MineGroup.group_first.getLocalActivityManager()
				.startActivity("Activity_Mine", intent);
		View view = window.getDecorView();
		Activity_MineGroup.group_first.setContentView(view);
	}

	/**
	 * The layout must contain mine_back, so call this after setContentView.
	 */
	public void InitBackButton() {
		Button btnBack = (Button) findViewById(R.id.mine_back);
		btnBack.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Back();
			}
		});
	}
}
