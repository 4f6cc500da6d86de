/*
 * Hosts five tabs, each backed by its own activity launched through an Intent, and drives them
 * from a RadioGroup instead of the tab indicators. onCreate registers the tabs under the tag
 * constants. A checked-change listener then maps each radio button id to a tag and calls
 * setCurrentTabByTag. The field checked remembers the last button that really switched tabs, so a
 * tap on the last button can be undone and sent to the login screen while ConstData.TouXiangSElect
 * is 4. onNewIntent lets other screens, such as BindLogin, reopen this activity with an "Activity"
 * extra naming the button to select, which fires the same listener.
 */
package com.melritra.clostyle;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.melritra.clostyle.activity.Activity_group;
import com.melritra.clostyle.allAngel.AngelAll;
import com.melritra.clostyle.mine.Activity_MineGroup;

import www.clostyle.dian.com.R;

/**
 * 
 * @类名:Activity_TabHost.java
 * @功能:TabHost的组，用Intent，在onCreat中设置各个选项卡。以后加新的选项卡就添加在这儿就行了
 * 在里面加了一个RadioGroup，并监听它的选中事件来切换选项卡
 * onNewIntent()用于复用此Activity时，按传过来的"Activity"参数选中对应的按钮
 */
@SuppressWarnings("deprecation")
public class Activity_TabHost extends TabActivity{
	/**
	 * Each tag string is also the visible indicator text, and the listener finds tabs by these
	 * exact values, so changing one here changes both.
	 */
	public static final String TAB_ANGEL="ANGEL";
	public static final String TAB_HOME="首页";
	public static final String TAB_ACTIVE="活动";
	public static final String TAB_BUY="购物";
	public static final String TAB_MINE="我的";
	/**
	 * Static, so it holds the host of the most recently created instance; the anonymous listener
	 * reads it from here.
	 */
	private  static TabHost tabHost;
	private RadioGroup radioGroup;
	/**
	 * 记录当前选中的按钮，未登录点击"我的"时用来恢复原来的选中状态
	 */
	private int checked;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("标题组", "onDestory");
	}


	@Override
	protected void onPause() {
		super.onPause();
		Log.i("标题组", "onPause");
	}


	@Override
	protected void onResume() {
		super.onResume();
		Log.i("标题组", "onResume");
	}


	@Override
	protected void onStop() {
		super.onStop();
		Log.i("标题组", "onStop");
	}


	@Override
	protected void onRestart() {
		super.onRestart();
		Log.i("标题组", "onRestart");
	}


	@Override
	protected void onStart() {
		super.onStart();
		radioGroup.getCheckedRadioButtonId();
		Log.i("标题组", "onStart");
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tabhost);
		Log.i("标题组", "onCreate");
		tabHost=this.getTabHost();
		// Tabs are added in the order home, buy, active, angel, mine; only the home and mine
		// intents leave out FLAG_ACTIVITY_SINGLE_TOP.
		TabHost.TabSpec ts1 = tabHost.newTabSpec(TAB_HOME).setIndicator(TAB_HOME);
		Intent intent = new Intent(this,Activity_MainAppGroup.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ts1.setContent(intent);
		tabHost.addTab(ts1);
		TabHost.TabSpec ts2 = tabHost.newTabSpec(TAB_BUY).setIndicator(TAB_BUY);
		Intent intent2 = new Intent(this,Activity_Buy.class);
		intent2.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ts2.setContent(intent2);
		tabHost.addTab(ts2);
		TabHost.TabSpec ts3 = tabHost.newTabSpec(TAB_ACTIVE).setIndicator(TAB_ACTIVE);
		Intent intent3 = new Intent(this,Activity_group.class);
		intent3.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ts3.setContent(intent3);
		tabHost.addTab(ts3);
		TabHost.TabSpec ts4 = tabHost.newTabSpec(TAB_ANGEL).setIndicator(TAB_ANGEL);
		Intent intent4 = new Intent(this,AngelAll.class);
		intent4.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent4.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ts4.setContent(intent4);
		tabHost.addTab(ts4);
		TabHost.TabSpec ts5 = tabHost.newTabSpec(TAB_MINE).setIndicator(TAB_MINE);
		Intent intent5 = new Intent(this,Activity_MineGroup.class);
		intent5.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ts5.setContent(intent5);
		tabHost.addTab(ts5);
		//用来切换选项卡的radiogroup
		radioGroup=(RadioGroup)findViewById(R.id.main_radio);
		// This check runs before the listener is attached, so it switches no tab; the home tab is
		// shown because it was added first and so became the current tab.
		radioGroup.check(R.id.radio_button0);
		checked=R.id.radio_button0;
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				Log.i("checkedId", checkedId+"");
				switch(checkedId)
				{
				   case R.id.radio_button0:
				       tabHost.setCurrentTabByTag(TAB_HOME);
				       checked=checkedId;
				       break;
				   case R.id.radio_button1:
				       tabHost.setCurrentTabByTag(TAB_BUY);
				       checked=checkedId;
				       break;
				   case R.id.radio_button2:
					   tabHost.setCurrentTabByTag(TAB_ACTIVE);
				       checked=checkedId;
				       break;
				   case R.id.radio_button3:
					   tabHost.setCurrentTabByTag(TAB_ANGEL);
				       checked=checkedId;
				       break;
				   case R.id.radio_button4:
						  Log.e("点击了mine", "mine");
						  // In the branch the code logs as not logged in, checking the previous
						  // button re-enters this listener and reselects that same tab, so the
						  // mine button never stays checked. The previous id travels as the
						  // "Activity" extra so the login flow can hand it back.
						  if(ConstData.TouXiangSElect == 4){
							  Log.e("点击了mine", "未登录");
							 radioGroup.check(checked);
							  Intent loginint = new Intent(Activity_TabHost.this,LoginClosy.class);
							  loginint.putExtra("Login","mine");
							  loginint.putExtra("Activity",checked);
							  loginint.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							  loginint.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							  startActivity(loginint);
						  }else{
							  tabHost.setCurrentTabByTag(TAB_MINE);
						       checked=checkedId;
						  }
					      break;	
				}
			}
		});
	}
	/**
	 * 复用此Activity时，按新Intent里的"Activity"参数选中对应的按钮
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.i("标题组", "onNewIntent");
		Log.i("button",R.id.radio_button2+"\\"+R.id.radio_button4 );
		Log.i("onNewIntent", radioGroup.getCheckedRadioButtonId()+"");
		// A missing extra defaults to the first button. Checking an id that differs from the
		// current one fires the listener, so BindLogin's radio_button4 switches to the mine tab;
		// checking the id that is already checked does nothing.
		radioGroup.check(intent.getIntExtra("Activity",R.id.radio_button0));
		Log.i("onNewIntent", radioGroup.getCheckedRadioButtonId()+"");
	}
	
	
}
