/*
 * Detail screen for one user's angel photos in a topic category, built on Comment. getIntentData
 * reads userId and cate from the launching intent and resets paging. Init loads page 1 through
 * AngelItemGet, and addPhoto loads later pages through CommentAddMore using the last page's
 * nextpage. choiceBuy sends a popularity point for the shown photo, or opens LoginClosy when
 * ConstData.TouXiangSElect is 4. Each photo can get a point at most once per five minutes, tracked
 * in a map of last-add times.
 */
package com.melritra.clostyle.allAngel;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dodola.views.Infos;
import com.dodola.views.OneInfo;
import com.melritra.clostyle.ConstData;
import com.melritra.clostyle.LoginClosy;
import com.melritra.clostyle.comment.CommentAddMore;
import com.melritra.clostyle.comment.view.Comment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import www.clostyle.dian.com.R;

// 这是专题中天使的的主界面
public class AngelItem extends Comment {
	
	/**
	 * Created lazily by onCreateDialog when AngelItemGet calls showDialog(0, null), and dismissed
	 * by that task when it finishes.
	 */
	ProgressDialog dialog ;
	private String userId;
	public final int SETCOMMENT = 1;
	public final int SHOWBIGIMG = 2;
	public final int ADDIMG = 3;
	public boolean upLoad = false;
	// 每张图片上次添加人气的时间
	private Map<String, Object> map = null;

    @Override  
	protected void setMainXML() {
		 // The pager layout is inflated without a parent and stored in main for the Comment base
		 // class.
		 main = (ViewGroup) LayoutInflater.from(getApplicationContext()).inflate(R.layout.comment_view_pager_1, null);
	}
    
    @Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		dialog=new ProgressDialog(this);
		dialog.setIndeterminate(true);
		dialog.setMessage("正在加载，请稍等");
		dialog.setCancelable(true);
		return dialog;
	}


	protected void Init() {

		// getIntentData returns false only when getIntent() is null.
		if (!this.getIntentData()) { // 先获取数据
			this.finish();
		} else {
			
			// 天使单个用户的图片由 CommentAddMore 的 else 分支解析（不是 1~4 中的任何一种）
			ActivityId = 0;
			// The map is recreated on each Init, so the five-minute history starts empty for this
			// screen.
			map = new HashMap<String, Object>();
			imagePageViews = new ArrayList<>();
			
	        
	    	// Example: userId "u1" and pcate 3 give a path ending in /getUserPhotoType/u1/3/1.
	    	String url= "http://www.style-app.example/app/getUserPhotoType/"+userId+"/"+pcate+"/"+1;
	    	Log.i("下载信息", url);
	    	new AngelItemGet(this).execute(url);
			
		}

	}
	
	
    protected void addPhoto(){

    	// -1 means no page has been loaded yet, so the first branch requests page 1 again.
    	int index = newsLeft.getNewsInfos().size() - 1;
		if (index < 0) {
	    	String url= "http://www.style-app.example/app/getUserPhotoType/"+userId+"/"+pcate+"/"+1;
	    	Log.i("下载信息", url);
	    	new CommentAddMore(this).execute(url);

		} else {
			OneInfo lastPage = newsLeft.getNewsInfos().get(index);
			// No request is made when the last page reports no next page.
			if (lastPage.isNext()) {
		    	String url= "http://www.style-app.example/app/getUserPhotoType/"+userId+"/"+pcate+"/"+lastPage.getNextpage();
		    	Log.i("下载信息", url);
		    	new CommentAddMore(this).execute(url);
			}
		}
				
	}
	
	
	
	@Override
	protected boolean getIntentData() {

		Intent intent = this.getIntent();
		if (intent != null) {

			userId = intent.getStringExtra("userId");
			photoCate = "2";
			// Defaults to -1 when the extra is missing, and that -1 then goes into the request
			// URLs.
			pcate= intent.getIntExtra("cate", -1);
			
			Log.i("专题类型", String.valueOf(pcate));
			// Resets the paging state and starts with a new empty Infos, so pages from an earlier
			// load are dropped.
			location = 0;
			page = 1;
			newsLeft = new Infos();
			
			 Log.e("userId+++cate", userId + "//" + pcate);

			return true;
		} else {
			return false;
		}
	}
	

	protected void setPhotoCate(){
		photoCate = "2";
	}
	
	protected void choiceBuy(){

		if (ConstData.TouXiangSElect == 4) {

			Intent intent = new Intent(AngelItem.this, LoginClosy.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);	
			
			// 跳登录功能 .
			
		} else {

			// onShow is set by AngelItemGet.onPostExecute to the first photo of the loaded page,
			// and must be set before this runs.
			String photoId = onShow.getPhotoId();
			
			if(this.IsAddPopular(map,photoId)){
				
				AddPopular p =new AddPopular(photoId);
				// addPopular blocks the current thread until the server answers.
				String res=p.addPopular();
				// Success only when the body is exactly 200 wrapped in double quotes; the empty
				// string returned on failure shows the failure toast.
				if (res.equals("\"200\"")) {
					Toast.makeText(AngelItem.this, "添加人气成功！", Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(AngelItem.this, "添加人气失败！", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	}

	public boolean IsAddPopular(Map<String, Object> map, String photoId) {

		long beforeTime=0;
		boolean isAdd = false;

		try {
			
			// A photo not yet in the map leaves beforeTime at 0, so the difference is the full
			// current time, far above 300000, and the add is allowed.
			if(map.containsKey(photoId))
				beforeTime = (Long) map.get(photoId);
			
			long nowTime=System.currentTimeMillis();
			
			// 同一图片5分钟内只能添加一次人气
			if(300000> nowTime-beforeTime) {
				
				// Example: a point added at time t and retried at t+120000 gives 300000 > 120000,
				// so this toast shows and false is returned.
				Toast.makeText(AngelItem.this, "操作过于频繁,请稍后进行操作！", Toast.LENGTH_SHORT)
				.show();
			}else
			{
				
				// The time is recorded before the request is sent, so even a failed request blocks
				// that photo for five minutes.
				map.put(photoId, nowTime);
				isAdd =true;
			}
				
			
		} catch (Exception e) {
			// Any exception leaves isAdd false, so no request is sent.
			e.printStackTrace();

		}

		return isAdd;
	}
	
	

}
