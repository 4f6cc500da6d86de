/*
 * Shows a grid of all angel photos in one of three categories, sorted newest or hottest. The
 * screen's state is the 1-based category cate, chosen from a popup, and sort, toggled by two
 * buttons. It also uses the inherited newsLeft and allAppInfo. upDateList reloads from page 1 with
 * ContentTask, and upDataNext appends the next page with ContentFootTask, using the nextpage of
 * the last loaded page. cate and sort are set in onCreate before super.Init() and InitPopup, which
 * labels its button from cate.
 */
package com.melritra.clostyle.allAngel;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.DalmeZa.popupWindow.ActionItem;
import com.DalmeZa.popupWindow.QuickAction;
import com.dodola.views.ContentActivity;
import com.dodola.views.ContentFootTask;
import com.dodola.views.ContentTask;
import com.dodola.views.OneInfo;
import com.melritra.clostyle.Activity_TabHost;

import www.clostyle.dian.com.R;

/**
 * 
 * 全部天使GridView
 *  
 */

public class AngelAll extends ContentActivity {
	
	private Button popupButton=null;
	/**
	 * Popup labels; entry i maps to cate i+1, so cate must stay within 1..3 or AngelCate[cate-1]
	 * in InitPopup goes out of bounds.
	 */
	private final String AngelCate[]={"I’m Angel", "My Angel","随便拍拍"};
	
	/**
	 * Any value other than 1 or 2 leaves sortString empty, so the request URL gets an empty path
	 * segment.
	 */
	private int sort=0;//  1表示最新 2表示最热 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tabhost_main_itemapp);
		this.ActivityId = 2;
		Log.i("AngelAll", "onCreate");
		// Starts on category 1, which is the first label in AngelCate.
		cate =1;
		sort=1;
        super.Init();
        InitBackButton();
        InitPopup();
        InitSort();
	}
	
	
	@Override
	public void upDateList() {
		// The parent's refresh runs first; this override then always requests page 1.
		super.upDateList();
		
      	String sortString="";
      	if(sort==1)
      		sortString="new";
      	else if(sort==2)
      		sortString="hot";
      	
      	// Example: cate=2 and sort=2 give a path ending in /allAngel/2/hot/1.
      	String url= "http://www.style-app.example/app/allAngel/"+cate+"/"+sortString+"/"+1;
      	
      	// The URL is registered against newsLeft in allAppInfo before the download task starts.
      	allAppInfo.addAppInfo(url, newsLeft);
      	
      	Log.i("下载信息", url);
      	new ContentTask(AngelAll.this).execute(url);
		
	}
	
	@Override
	public void upDataNext() {
		super.upDataNext();
      	String sortString="";
      	if(sort==1)
      		sortString="new";
      	else if(sort==2)
      		sortString="hot";
		
    	// Index of the last loaded page; it is -1 when nothing has been loaded yet.
    	int page = newsLeft.getNewsInfos().size() - 1;
		if (page < 0) {
			//  如果是第一页,那么就重新下载,和下拉更新一样
			upDateList();
		} else {
			OneInfo lastPage = newsLeft.getNewsInfos().get(page);
			// If the last page reports no next page, no request is made, so scrolling past the end
			// does nothing.
			if (lastPage.isNext()) {
				// Example: cate=1, sort=1 and getNextpage() 3 give a path ending in
				// /allAngel/1/new/3.
				String url = "http://www.style-app.example/app/allAngel/"+cate+"/"+sortString+"/"+lastPage.getNextpage();
				Log.i("下载信息", url);
				new ContentFootTask(AngelAll.this).execute(url);
				
			}
		}
		
	}
	
	
	/**
	 *     退出当前Activity回到主界面
	 */
	public void onBackPressed()
	{
		// super.onBackPressed() is never called, so Back always goes to Activity_TabHost instead
		// of finishing normally.
		Intent intent =new Intent(this,Activity_TabHost.class);
		// CLEAR_TOP with SINGLE_TOP reuses an existing Activity_TabHost and finishes the
		// activities above it, rather than stacking a new instance.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}
	
	/**
	 *     根据新品和热卖调整记录并显示（默认显示新品）
	 */
	private void InitSort(){
		final Button btnNew =(Button)findViewById(R.id.itemApp_new);
		final Button btnHot =(Button)findViewById(R.id.itemApp_hot);
		
		// Colors are read once; red marks the active sort button and white the inactive one.
		final int white =getResources().getColor(R.color.newandhot_write);
		final int red =getResources().getColor(R.color.newandhot_red);
		
		btnNew.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
            	// Taps are ignored unless getFlag() returns 0.
            	if(AngelAll.this.getFlag()==0 )
            	{
            		// Switches only when hot is active, so tapping the already active button does
            		// not reload.
            		if(sort!=1 &&  sort==2){
            			sort=1;
            			btnNew.setTextColor(red);
            			btnHot.setTextColor(white);
            			AngelAll.this.upDateList();
            		}
            	}
				
			}
		});
		
		btnHot.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
            	if(AngelAll.this.getFlag()==0 )
            	{
            		// Mirror of the new button: switches only from sort 1, then recolors and
            		// reloads page 1.
            		if(sort!=2 &&  sort==1){
            			sort=2;
            			btnNew.setTextColor(white);
            			btnHot.setTextColor(red);
            			AngelAll.this.upDateList();
            		}
            	}
				
			}
		});
	}
	
	/**
	 *     回退当前Activity按钮
	 */
    private  void InitBackButton(){
		Button btnBack =(Button)findViewById(R.id.itemApp_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent =new Intent(AngelAll.this,Activity_TabHost.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		});
    	
    }
    
	/**
	 *     显示和设置弹出按钮的选项
	 */
    private  void InitPopup(){
		popupButton =(Button)findViewById(R.id.itemApp_popupWindow);
		// cate is 1-based, so cate-1 picks its label; this is why cate must be set before
		// InitPopup runs.
		popupButton.setText(AngelCate[cate-1]);
		popupButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
            	if(AngelAll.this.getFlag()==0 )
            	{
            		show_popupWindow(v);
            	}
				
			}
			/**
			 *     设置弹出窗口的点击事件
			 */
			private void show_popupWindow(View v){
				// View.findViewById also matches the view itself, so the anchor here is the tapped
				// popup button.
				View anchor=v.findViewById(R.id.itemApp_popupWindow);
				// A fresh QuickAction and fresh items are built on every open.
				final QuickAction qa = new QuickAction(anchor);
				
				for(int app_i=0;app_i<AngelCate.length;app_i++){
					final ActionItem popup1 = new ActionItem();
					final String angelCate =AngelCate[app_i];
					// The loop index is copied into a final local so each listener keeps its own
					// index; cate is later set to Cate+1.
					final int Cate=app_i;
					
					popup1.setTitle(angelCate);
					popup1.setIcon(getResources().getDrawable(R.drawable.camera_icon_select));
					popup1.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							qa.dismiss();
							popupButton.setText(angelCate);
							Log.i("angelCate", angelCate);
							// Changing the category keeps the current sort; upDateList then
							// reloads from page 1.
							cate =Cate+1;
							AngelAll.this.upDateList();
						}
					});
					qa.addActionItem(popup1);
				}
				qa.show();
				
			}
		});
    }
	
}
