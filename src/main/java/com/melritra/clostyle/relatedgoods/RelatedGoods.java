/*
 * Shows the related goods of one app as a three-column waterfall of tiles, each with a picture and
 * a price. onCreate reads the appId extra, wires the back button and sizes the columns. A
 * background thread then fetches the list through GoodsListGet, loads each picture and posts one
 * message per item to handler. handler inflates a tile on the UI thread and adds it to the column
 * chosen by msg.what. Tapping a tile uses its tag as an index into goodsList and opens RelatedAd
 * on that item's link.
 */
package com.melritra.clostyle.relatedgoods;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.DalmeZa.image.LoadImage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import www.clostyle.dian.com.R;

public class RelatedGoods extends Activity {
	private List<Map<String, Object>> goodsList = null;
	private String appId;//app序号
	private LinearLayout layout1,layout2,layout3;//相关商品三列布局
	//***************************************************************************************
	//**                   类名：ImgOnClickListener实现View.OnClickListener
	//**	   实现方法：onClick
	//**	   描述：相关商品的点击事件
	//**
	//***************************************************************************************
	private class ImgOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// The tag is the item's index in goodsList, set in handleMessage from the "position"
			// entry.
			int position=(Integer)v.getTag();
			String link=goodsList.get(position).get("link").toString();
			Intent intent=new Intent();
			intent.setClass(RelatedGoods.this, RelatedAd.class);
			intent.putExtra("link", link);
			// With these flags, an existing RelatedAd above this activity is reused and receives
			// the link through its onNewIntent.
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}
	//***************************************************************************************
	//**                   函数名：onCreate
	//**	   调用者：初始化
	//**	   功能：新建
	//**	   参数说明：
	//**	         savedInstanceState：
	//***************************************************************************************
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_relative_goods);
		TextView title=(TextView)findViewById(R.id.mine_popuptitle);
		title.setText("相关商品");
		Init();//初始化
	}
	//***************************************************************************************
	//**                   函数名：Init
	//**	   调用者：onCreate
	//**	   功能：初始化
	//**	   参数说明：无
	//***************************************************************************************
	private void Init(){
		InitIntent();//初始化Intent
		InitBack();//初始化按钮
		InitWaterfall();//初始化界面
		// The list fetch and image downloads run on this thread. Views are changed only in
		// handler, because they must be changed on the UI thread.
		new Thread(){
			@Override
			public void run() {
				super.run();
				//获取当期活动相关商品
				goodsList = new GoodsListGet(appId).getGoodsList();
				for(int i = 0; i < goodsList.size(); i++){
					String path = goodsList.get(i).get("img").toString();
					String data = goodsList.get(i).get("price").toString();
					Log.i("data", path + "/" + data);
					//获取商品图片
					Bitmap bitmap = new LoadImage().getBitmap(path);
					Log.i("bitmap", "" + bitmap);
					// A failed download falls back to the bundled error drawable. Every item still
					// gets a tile, and handleMessage never receives a null bitmap.
					if(bitmap == null){
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.error);
					}
					Map<String, Object> map = new HashMap<String, Object>();
					//添加图片和商品数据
					map.put("bitmap", bitmap);
					map.put("price", data);
					map.put("position", i);
					// msg.what = i % 3 deals items round-robin. Items 0, 3 and 6 go to the first
					// column, 1, 4 and 7 to the second, and 2, 5 and 8 to the third.
					Message msg = handler.obtainMessage(i%3, map);
					handler.sendMessage(msg);
				}
			}
		}.start();
	}
	//***************************************************************************************
	//**                   handler:处理更新图片
	//**	   功能：按msg.what把商品图片加入对应的列
	//***************************************************************************************
	final Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				Map<String, Object>map=(Map<String, Object>) msg.obj;
				Bitmap bm=(Bitmap) map.get("bitmap");
				View  view=LayoutInflater.from(RelatedGoods.this).inflate(R.layout.waterfall_item,null);
				view.setPadding(7, 7, 7, 7);
				// Tile width is a third of the screen minus 4, and the minimum height keeps the
				// bitmap's aspect ratio. On a 720-pixel screen the width is 236, and a 400x600
				// bitmap gives 600 * 236 / 400 = 354.
				int width = getWindowManager().getDefaultDisplay().getWidth()/3 - 4;
				int height = bm.getHeight() * width/bm.getWidth();
				view.setLayoutParams(new LinearLayout.LayoutParams(width,ViewGroup.LayoutParams.WRAP_CONTENT));
				ImageView image = (ImageView)view.findViewById(R.id.waterfall_image); 
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				image.setMinimumWidth(width);
				image.setMinimumHeight(height);
				image.setImageBitmap(bm);
				((TextView)view.findViewById(R.id.waterfall_data)).setText(map.get("price").toString());
				view.setOnClickListener(new ImgOnClickListener());
				// This tag is what ImgOnClickListener reads back to find the item's link.
				view.setTag(map.get("position"));
				switch (msg.what) {
				case 0:
					layout1.addView(view);
					break;
				case 1:
					layout2.addView(view);
					break;
				case 2:
					layout3.addView(view);
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	//***************************************************************************************
	//**                   函数名：InitBack
	//**	   调用者：Init
	//**	   功能：初始化返回按钮
	//**	   参数说明：无
	//***************************************************************************************
	private void InitBack(){
		Button back=(Button)findViewById(R.id.mine_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RelatedGoods.this.finish();
			}
		});
	}
	//***************************************************************************************
	//**                   函数名：InitWaterfall
	//**	   调用者：Init
	//**	   功能：初始化界面
	//**	   参数说明：无
	//***************************************************************************************
	private void InitWaterfall(){
		layout1=(LinearLayout)findViewById(R.id.mine_layout01);
		layout2=(LinearLayout)findViewById(R.id.mine_layout02);
		layout3=(LinearLayout)findViewById(R.id.mine_layout03);
		int width = getWindowManager().getDefaultDisplay().getWidth() ;
		// Each column gets a third of the screen width, and its height grows as tiles are added.
		ViewGroup.LayoutParams params=new LinearLayout.LayoutParams(width/3,ViewGroup.LayoutParams.WRAP_CONTENT);				
		layout1.setLayoutParams(params);				
		layout2.setLayoutParams(params);
		layout3.setLayoutParams(params);
		Log.i("瀑布流", "添加图片");
	}
	//***************************************************************************************
	//**                   函数名：InitIntent
	//**	   调用者：Init
	//**	   功能：初始化Intent
	//**	   参数说明：无
	//***************************************************************************************
	private void InitIntent(){
		Intent intent=getIntent();
		if(intent!=null){
			appId=getIntent().getStringExtra("appId");
			// A missing or empty appId asks the activity to finish, since there is nothing to
			// fetch for it.
			if(appId == null || appId.equals("")){
				this.finish();
			}
		}
	}
}
