/*
 * Shows the main topic page inside the ActivityGroup held by Activity_MainAppGroup: a grid of
 * topics, a login-or-upload button and an auto-flipping advert banner. Grid taps and advert taps
 * do not start normal activities; they start a child through the group's LocalActivityManager and
 * swap the group's content view to that child's decor view. The topic list, the advert list and
 * the button state are read from static fields on ConstData. Any touch stops the banner's
 * auto-flip, and from then on gestures drive it: a horizontal fling moves between adverts and a
 * tap opens the current advert's link.
 */
package com.melritra.clostyle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.DalmeZa.image.LoadImage;
import com.melritra.clostyle.upload.Activity_UploadPhoto;

import java.util.List;
import java.util.Map;

import www.clostyle.dian.com.R;

public class Activity_MainApp extends Activity implements
		GestureDetector.OnGestureListener {

	/**
	 * Holds the same list object as ConstData.AppPhotoList; each map is one grid cell, and a
	 * cell's position is the index that Activity_MainItemApp later reads back from this shared
	 * list.
	 */
	private List<Map<String, Object>> AppPhotoList;
	private GridView gridView;
	public final String AppImg = "img";
	public final String AppName = "name";
	public final String AppLink = "link";
	public final String AppPosition = "AppPosition";
	public final String AppList = "AppList";
	private Button login = null;

	// 滑动监听
	private GestureDetector ad_detector;
	// 广告页辅助代码

	private ViewFlipper ad_viewfilpper;

	@Override
	public void onBackPressed() {
		showDialog();

	}

	private void showDialog() {
		// The builder is given the parent activity because this page runs embedded in the
		// ActivityGroup; confirming calls System.exit(0), which ends the whole process, while
		// cancelling only closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				this.getParent());
		builder.setMessage("确认退出吗？");
		// DialogInterface.BUTTON_POSITIVE 确认 按钮
		builder.setPositiveButton("确认",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						System.exit(0);
					}
				});
		// DialogInterface.BUTTON_NEGATIVE 取消 按钮
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
					}
				});
		builder.create().show();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.i("专题首页", "OnStart");
		// Re-reads the shared ConstData.TouXiangSElect each time the page starts, so the icon
		// follows a change made while another screen was shown; 4 selects the person icon, any
		// other value the camera icon.
		if (ConstData.TouXiangSElect == 4) {
			this.login.setBackgroundResource(R.drawable.black_person);
		} else {
			this.login.setBackgroundResource(R.drawable.camera_new);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("专题首页", "OnDestory");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.i("专题首页", "OnReStart");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i("专题首页", "OnStop");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.i("专题首页", "onNewIntent");
		// When the group brings this page back with CLEAR_TOP and SINGLE_TOP, the existing
		// instance receives onNewIntent, so the icon is refreshed here as well.
		if (ConstData.TouXiangSElect == 4) {
			this.login.setBackgroundResource(R.drawable.black_person);
		} else {
			this.login.setBackgroundResource(R.drawable.camera_new);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("专题首页", "onCreate");
		setContentView(R.layout.activity_tabhost_main_app);

		AppPhotoList = ConstData.AppPhotoList;

		RelativeLayout appTittle = (RelativeLayout) findViewById(R.id.tittle);
		// Setting even a null listener makes the title bar clickable, so it takes its own taps and
		// does nothing with them.
		appTittle.setOnClickListener(null);

		gridView = (GridView) findViewById(R.id.AppView);

		Activity_MainApp_GridViewAdapter AppAdapter = new Activity_MainApp_GridViewAdapter(
				Activity_MainApp.this, AppPhotoList);
		gridView.setAdapter(AppAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The grid position is passed unchanged as the index into ConstData.AppPhotoList.
				startIntent(position);

			}

		});

		// 打开上传图片
		login = (Button) findViewById(R.id.photograph);
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// 若按钮显示为登陆
				if (ConstData.TouXiangSElect == 4) {
					// The login and upload screens are started as ordinary activities, outside the
					// group's local activity manager.
					Intent loginint = new Intent(
							Activity_MainApp.this,
							LoginClosy.class);
					loginint.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					loginint.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(loginint);
				}

				// 若按钮显示照相机
				else {
					Intent uppic = new Intent(
							Activity_MainApp.this,
							Activity_UploadPhoto.class);
					uppic.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					uppic.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(uppic);
				}
			}
		});

		// 判断头像显示
		// 若按钮显示为登陆
		if (ConstData.TouXiangSElect == 4) {
			this.login.setBackgroundResource(R.drawable.black_person);
		}

		// 若按钮显示照相机
		else {
			this.login.setBackgroundResource(R.drawable.camera_new);
		}

		// 广告页代码
		ad_detector = new GestureDetector(this);
		ad_viewfilpper = (ViewFlipper) findViewById(R.id.advertisement);

		// The images are added before flipping starts, and only after ad_viewfilpper has been
		// found, since setAdImg adds its children to that field.
		setAdImg();
		ad_viewfilpper.setAutoStart(true);
		// Flips to the next advert every 3000 ms until a touch stops it.
		ad_viewfilpper.setFlipInterval(3000);
		if (ad_viewfilpper.isAutoStart() && !ad_viewfilpper.isFlipping()) {
			ad_viewfilpper.startFlipping();
		}
	}

	/**
	 * Starts the topic detail page as a child of the group under the fixed id
	 * "Activity_MainItemApp", so later taps reuse that child and deliver the new position through
	 * its onNewIntent, then shows its window as the group's content.
	 */
	private void startIntent(int position) {
		Intent intent = new Intent(Activity_MainApp.this,
				Activity_MainItemApp.class);
		// 给intent添加flag防止子界面反复创建
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("position", position);
		Log.i("专题首页position", position + "");
		// 在ActivityGroup中启动子Activity
		Window w = Activity_MainAppGroup.group_first.getLocalActivityManager()
				.startActivity("Activity_MainItemApp", intent);
		// 获取想要跳转的Activity
		View view = w.getDecorView();
		Activity_MainAppGroup.group_first.setContentView(view);

	}

	/**
	 * Builds one ImageView per ConstData.AdData entry, in list order, from the bitmap that
	 * LoadImage returns for the entry's "img" value; with an empty list the flipper gets no
	 * children.
	 */
	public void setAdImg() { // 给广告赋值
		LoadImage loadImage = new LoadImage();
		Log.e("setAdImg", "广告啊啊" );
		for (int i = 0; i < ConstData.AdData.size(); i++) {
			ImageView image1 = new ImageView(this);
			Bitmap bitmap = loadImage
					.getBitmap(ConstData.AdData.get(i).get("img").toString());
			Drawable drawable = new BitmapDrawable(bitmap);
			image1.setBackgroundDrawable(drawable); // 给广告赋值
			ad_viewfilpper.addView(image1);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) { // 监听触摸事件
		// Any touch on the page stops auto-flipping for good and turns off auto-start, then hands
		// the event to the gesture detector.
		ad_viewfilpper.stopFlipping();
		ad_viewfilpper.setAutoStart(false);
		Log.e("onTouchEvent", "触摸事件");
		return ad_detector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		Log.i("OnDown", "true");
		// Returning true here lets the detector keep tracking the gesture so it can later report a
		// fling or a single tap.
		return true;
	}

	// 检测是否有滑动
	private static final int FLING_MIN_DISTANCE = 50;

	/**
	 * Only the horizontal distance counts: start x 300 and end x 200 gives 100 > 50, so the next
	 * advert slides in from the left animations; 200 to 300 gives -100 and shows the previous one;
	 * a move of 50 or less returns false.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean isFling = false;

		Log.e("onfling", "aaaaaaaaaaaaaaaaaaa");
		if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE) { // 往左滑
			ad_viewfilpper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.left_in));
			ad_viewfilpper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.left_out));
			ad_viewfilpper.showNext();

			isFling = true;

			Log.e("onfling", "	if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE)");
		} else if (e1.getX() - e2.getX() < -FLING_MIN_DISTANCE) { // 向右滑
			ad_viewfilpper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.right_in));
			ad_viewfilpper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.right_out));
			ad_viewfilpper.showPrevious();
			isFling = true;

			Log.e("onfling", "	if (e1.getX() - e2.getX() < -FLING_MIN_DISTANCE)");
		}
		return isFling;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		Log.e("onSingleTapUp", "一次点击up事件");

		// 获取当前的子图片的index
		int which_index = -1;
		// Finds the index of the shown advert among the flipper's children; because setAdImg added
		// them in AdData order, the same index picks the advert's map.
		for (int i = 0; i < ad_viewfilpper.getChildCount(); i++) {
			if (ad_viewfilpper.getChildAt(i).equals(ad_viewfilpper
					.getCurrentView())) {
				which_index = i;
				break;
			}
		}
		// 没有广告时不跳转
		if (which_index == -1) {
			// With no children the loop never matches, so the index stays -1 and nothing is
			// opened.
			return false;
		}
		// 根据index 获取开始跳转的  链接地址
		Log.e("广告link",
				ConstData.AdData.get(which_index).get("link").toString()
						+ "广告");

		// 跳转到下一个 activity
		Intent adintent = new Intent(Activity_MainApp.this,
				AdWebView.class);
		// The advert's "link" value is passed under the "ad" key to AdWebView, which is started
		// inside the group under the id "ActivityWebView".
		adintent.putExtra("ad",
				ConstData.AdData.get(which_index).get("link").toString());
		adintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		adintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		// 在ActivityGroup中启动子Activity
		Window w = Activity_MainAppGroup.group_first.getLocalActivityManager()
				.startActivity("ActivityWebView", adintent);
		Log.i("window", "" + w);
		// 获取想要跳转的Activity
		View view = w.getDecorView();
		Log.i("view!!", "" + view);
		Activity_MainAppGroup.group_first.setContentView(view);

		// Returns false whether or not a page was opened.
		return false;
	}
}
