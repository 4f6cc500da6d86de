/*
 * Shows one photo from a paged feed held in newsLeft: full size in a ViewPager with a thumbnail
 * Gallery, and its comments loaded into an ElasticScrollView on pull-to-refresh. The current photo
 * is addressed by a 1-based page and a 0-based location within that page. setSelect and the
 * repeated page-walk loops convert between that pair and the flat position shared by the pager,
 * the gallery and imagePageViews. Selecting in either widget updates page, location and onShow,
 * clears the loaded comments and calls showImg. showImg's worker fetches the big image and posts
 * it to the handler on the UI thread, while getBitmap queues neighbouring big images on a single
 * LoadImgThread.
 */
package com.melritra.clostyle.comment.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.DalmeZa.image.ImageFileCache;
import com.DalmeZa.image.LoadImage;
import com.dodola.views.ActivityBase;
import com.dodola.views.DuitangInfo;
import com.dodola.views.InfoImageView;
import com.dodola.views.Infos;
import com.dodola.views.OneInfo;
import com.melritra.clostyle.Activity_MainItemApp;
import com.melritra.clostyle.ConstData;
import com.melritra.clostyle.DownLoadPic;
import com.melritra.clostyle.LoginClosy;
import com.melritra.clostyle.comment.CommentAddMore;
import com.melritra.clostyle.comment.Favorite;
import com.melritra.clostyle.comment.GetPhoto;
import com.melritra.clostyle.comment.SubComment;
import com.melritra.clostyle.relatedgoods.RelatedGoods;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import www.clostyle.dian.com.R;

public class Comment extends ActivityBase{
	/**
	 * Category taken from the intent; addPhoto puts it into the URL that requests more feed pages.
	 */
	public String appCate = ""; 
	public int ActivityId = 1;
	protected int page, location;												//所选择的图片位置
	protected int sort = 1;														//所选择的排序方式（1：最新，2：最热）
	/**
	 * Comment pages loaded so far; nextComment reads the last entry for the next page number, and
	 * removeAllComViews empties it.
	 */
	public List<CommentPage> userComment;		
	protected int pcate = 1;
	/**
	 * Category sent with comment, photo and favourite requests; setPhotoCate sets it before each
	 * use, so a subclass can supply another value.
	 */
	protected String photoCate = "1";
	ElasticScrollView elasticScrollView;										//控制评论下拉刷新的类
	public ArrayList<View> commentViews = null;											//存放添加的评论项视图
	public Gallery mGallery;													//gallery视图容器
	public GalleryAdapter mGalleryAdapter;										//Gallery的adapter
	boolean commenting = false;	
	private RadioGroup imageGroup;												//混合的选择按钮
	/**
	 * Guards addPhoto: set true before a request so that later selections near the end start no
	 * second request while it stays true.
	 */
	public boolean loadingImg = false;
	/**
	 * Feed item for the current page and location; comments, favourite, buy and share all use its
	 * photo id.
	 */
	public DuitangInfo onShow = null;
	protected LoadImgThread imgLoad = null;										//动态图片下载线程；
	/**
	 * Big-image URL of the shown photo; empty means not yet known, and the download button then
	 * only shows a wait toast.
	 */
	protected String bigImage = "";
	/**
	 * Built from Activity_MainItemApp.newsLeft in getIntentData; its pages are numbered from 1.
	 */
	public Infos newsLeft = null;
	protected ViewGroup main = null;
	/**
	 * One ImageView for each of the newsLeft.AllSize() slots made in InitOther; both adapters
	 * report its size as their count.
	 */
	public ArrayList<View> imagePageViews = null;
	ViewPager viewPager = null;
	SlideImageAdapter pagerAdapter = null;
	private int width = 0;														//当前设备的宽度
	private int height = 0;	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_main);
		// Read before Init because InitGallery sizes the thumbnails and arrow images from these
		// fields.
		width = getWindowManager().getDefaultDisplay().getWidth();
		height = getWindowManager().getDefaultDisplay().getHeight();
		Init();
	}
	/**
	 * Returns false when there is no intent or any read fails, and Init then finishes the
	 * activity. A missing page or location, both defaulting to -1, also returns false.
	 */
	protected boolean getIntentData(){
		boolean result = false;
		pcate = 1;
		Intent intent = getIntent();
		Log.i("intent", intent+"");
		if(intent != null){
			try {
				// If getOneInfo(page) or getDuitangInfo(location) throws, the catch leaves result
				// false and Init finishes the activity.
				newsLeft = new Infos(Activity_MainItemApp.newsLeft);
				sort = intent.getIntExtra("sort", 1);
				appCate = intent.getStringExtra("appCate");
				Log.v("排序", sort+"//"+appCate);
				page = intent.getIntExtra("page",-1);
				location = intent.getIntExtra("location", -1);
				if(page!=-1&&location!=-1&&newsLeft!=null){
					onShow = newsLeft.getOneInfo(page).getDuitangInfo(location);
				}else{
					finish();
					return false;
				}
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	protected void Init(){
		// When this fails, no views are built, so the rest of the class can rely on newsLeft and
		// onShow being set.
		if(!getIntentData()){
			finish();
		}else{
			// Allocated here because InitOther fills it and both adapters read it.
			imagePageViews = new ArrayList<View>();
			InitOther();
		}
	}
	/**
	 * Inflates the layout that holds the gallery, the pager and the buttons; InitOther must call
	 * it before any main.findViewById.
	 */
	protected void setMainXML(){
		main = (ViewGroup)LayoutInflater.from(getApplicationContext()).inflate(R.layout.comment_view_pager, null);
	}
	public void InitOther(){
		userComment = new ArrayList<CommentPage>();
		elasticScrollView = (ElasticScrollView)findViewById(R.id.scrollview);
		int n = newsLeft.AllSize();
		for(int i = 0; i < n; i++){
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setLayoutParams(new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			imagePageViews.add(imageView);
		}
		// main must be inflated before InitGallery and the findViewById calls below.
		setMainXML();
		InitGallery();
		imageGroup = (RadioGroup)main.findViewById(R.id.image_group);
		imageGroup.setOnCheckedChangeListener(new mOnCheckedChanged());
		viewPager = (ViewPager) main.findViewById(R.id.image_slide_page);
		// These locals shadow the fields; the pager is sized to the full display.
		int width = getWindowManager().getDefaultDisplay().getWidth();
		int height = getWindowManager().getDefaultDisplay().getHeight();
        ViewGroup.LayoutParams paramPager = new RelativeLayout.LayoutParams(width, height);
        viewPager.setLayoutParams(paramPager);
        pagerAdapter = new SlideImageAdapter();
        viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new ImagePageChangeListener());
		// Flat position from page and location: with pages of 10 and 8 items, page 2 location 3
		// gives 10 + 3 = 13.
		int position = setSelect(page, location);
		viewPager.setCurrentItem(position);
		showImg();
		commentViews = new ArrayList<View>();
		// main goes in at index 0, so comment views appended later sit below the photo.
		elasticScrollView.addChild(main,0);
		elasticScrollView.setOnRefreshListener(new ElasticScrollView.OnRefreshListener(){
			@Override
			public void onRefresh() {
				nextComment();
			}
        });
	}
	protected void setPhotoCate(){
		photoCate = "1";
	}
	/**
	 * The first refresh asks for page 1; later ones ask for the last page's next page only when
	 * isNext is true, and otherwise just end the refresh indicator.
	 */
	private void nextComment(){
		setPhotoCate();
		int commentPage;
		if(userComment == null||userComment.isEmpty()){
			commentPage = 1;
			InitComment(commentPage);
		}else{
			CommentPage lastPage = userComment.get(userComment.size()-1);
			commentPage = lastPage.getNextPge();
			if(lastPage.isNext()){
				InitComment(commentPage);
			}else{
				elasticScrollView.onRefreshComplete();
			}
		}
	}
	/**
	 * The URL is built from photo id, category and page; CommentGet is started with execute and
	 * handles the reply itself.
	 */
	private void InitComment(int commentPage){
		String photoId = onShow.getPhotoId();
		CommentGet getComment = new CommentGet(Comment.this);
		getComment.execute("http://www.vestara.example/app/getAppComment/"+photoId+"/"+photoCate+"/"+commentPage);
	}
	/**
	 * Inflates one item view per comment and appends it after main. Each view is kept in
	 * commentViews so removeAllComViews can take it out. The page itself is not added to
	 * userComment here.
	 */
	public void addCommment(CommentPage newPage){
		for(int i=0; i < newPage.getItemPage().size(); i++){
			Log.v("评论", i+"");
			CommentItem item = newPage.getItemPage().get(i);
			LinearLayout converView = (LinearLayout) LayoutInflater.from(
					getApplicationContext()).inflate(R.layout.comment_user_item, null);
			TextView user_name = (TextView) converView.findViewById(R.id.user_name);
			TextView user_content = (TextView) converView.findViewById(R.id.user_content);
			user_name.setText(item.getUserName());
			user_content.setText(item.getContent());
			Log.v("添加评论项", "" +converView);
			// Created lazily in case it is still null.
			if(commentViews == null){
				commentViews = new ArrayList<View>();
			}
			commentViews.add(converView);
			elasticScrollView.addChild(converView);
		}
	}
	/**
	 * Called when the selected photo changes, so old comments don't stay under the new photo.
	 * Clearing userComment makes the next refresh start again at page 1. Does nothing if either
	 * list is null.
	 */
	private void removeAllComViews(){
		if(commentViews==null||userComment==null){
			return ;
		}
		for(int i = 0; i < commentViews.size(); i++){
			elasticScrollView.removeChild(commentViews.get(i));
		}
		commentViews.clear();
		userComment.clear();
	}
	private void InitGallery(){
		mGallery = (Gallery) main.findViewById(R.id.image_gallery);
		ImageView left = (ImageView)main.findViewById(R.id.image_left);
		ImageView right = (ImageView)main.findViewById(R.id.image_right);
		// Each arrow takes 2/5 of the width and the middle image 1/5, filling the width: at 480
		// pixels wide that is 192 + 96 + 192, each 1/8 of the height tall.
		LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(width*2/5, height/8);
		left.setLayoutParams(Params);
		right.setLayoutParams(Params);
		ImageView mid = (ImageView)main.findViewById(R.id.image_mid);
		LinearLayout.LayoutParams MidParams = new LinearLayout.LayoutParams(width/5, height/8);
		mid.setLayoutParams(MidParams);
		Log.i("mGallery", mGallery+"");
		mGalleryAdapter = new GalleryAdapter(this);
		mGallery.setAdapter(mGalleryAdapter);
		// If setSelection throws, the trace is printed and the gallery keeps its default
		// selection.
		try{
			int position = setSelect(page, location);
			mGallery.setSelection(position, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Turns a flat position back into page and location. location is the position
				// minus the sizes of earlier pages, and the loop stops at the first page whose
				// running total passes the position. With pages of 10 and 8, position 13 gives
				// page 1 with n = 10, then page 2 with location 3 and n = 18 > 13.
				int n = 0;
				int locations = 0;
				int pages = 1;
				int num = newsLeft.AllSize();
				for(pages = 1; pages<=num; pages++){
					locations = position - n;
					n += newsLeft.getOneInfo(pages).getOnePage().size();
					if(n > position){
							break;
					}
				}
				// Clicking the thumbnail that is already shown does nothing.
				if(page != pages||location != locations){
					page = pages;
					location = locations;
					Log.v("页数", page+"");
					onShow = newsLeft.getOneInfo(page).getDuitangInfo(location);
					removeAllComViews();
					Log.v("选中的略缩图", position+"");
					viewPager.setCurrentItem(position);
					showImg();
				}
			}
		});
		mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				Log.i("略缩图","焦点改变");
				Log.i("gallery", position+"\\"+mGallery.getCount());
				// Asks for more feed data once the selection is within the last five items: with
				// 30 items, positions 25 to 29.
				if(position > (mGallery.getCount()-6)&& !loadingImg){
					loadingImg = true;
					Log.i("添加图片", "添加图片");
					addPhoto();
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				Log.i("略缩图","nothingSelected");
			}
		});
	}
	/**
	 * Reuses the prebuilt ImageViews; isViewFromObject can compare by identity because
	 * instantiateItem returns the view itself.
	 */
	class SlideImageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return imagePageViews.size();
		}
		@Override
		public boolean isViewFromObject(View v, Object o) {
			return v == o;
		}
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
		/** 从容器中移除一个View */
		@Override
		public void destroyItem(View v, int position, Object o) {
			((ImageView) imagePageViews.get(position)).setImageBitmap(null);
			((ViewPager)v).removeView(imagePageViews.get(position));
		}
		@Override
		public void finishUpdate(View arg0) {
		}
		@Override
		public Object instantiateItem(View v, int position) {			
			ImageView image = (ImageView) imagePageViews.get(position);
			// A re-created page starts with the error drawable; only the handler sets the real
			// bitmap, and only for the photo currently selected.
			image.setImageResource(R.drawable.error);
			((ViewPager)v).addView(image);
			return image;
		}
		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}
		@Override
		public Parcelable saveState() {
			return null;
		}
		@Override
		public void startUpdate(View arg0) {
		}
	}
	/**
	 * getView ignores convertView and inflates a new item each call. Each call starts its own
	 * thread to load that position's thumbnail.
	 */
	public class GalleryAdapter extends BaseAdapter {
		private Activity mContext;

		public GalleryAdapter(Context context) {
			mContext = (Activity) context;
		}
		@Override
		public int getCount() {
			return imagePageViews.size();
		}
		@Override
		public Object getItem(int position) {
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			convertView = LayoutInflater.from(Comment.this).inflate(
					R.layout.comment_gallery_item, null);
			RelativeLayout mLayout = (RelativeLayout)convertView.findViewById(R.id.gallery_relative);
			mLayout.setTag(position);
			InfoImageView image = (InfoImageView)mLayout.findViewById(R.id.gallery_img);
			image.setLayoutParams(new RelativeLayout.LayoutParams(width/5, height/8));
			Log.v("尺寸", width+"*"+height);
			// The network load runs off the UI thread.
			Thread getSmallImg = new Thread(){
				@Override
				public void run() {
					super.run();
					getSmallImg(position, image);
				}
			};
			getSmallImg.start();
			return mLayout;
		}
		/**
		 * Synchronized on the adapter, so thumbnail loads run one at a time; the page walk is the
		 * same as in the gallery click listener.
		 */
		private synchronized void getSmallImg(int position, InfoImageView image){
			int n = 0;
			int location = 0;
			int page = 1;
			int num = newsLeft.AllSize();
			for(page = 1; page<= num; page++){
				location = position - n;
					n += newsLeft.getOneInfo(page).getOnePage().size();
				if(n > position){
					break;
				}
			}
			// getImg gives the thumbnail URL, unlike getBigImg used for the pager.
			String url = newsLeft.getOneInfo(page).getDuitangInfo(location).getImg();
			LoadImage load = new LoadImage();
			Bitmap bmOnShow = load.getBitmap(url);
			image.setMyImageBitmap(bmOnShow);
		}
	}
	/**
	 * Opens RelatedGoods with the current photo id passed as appId.
	 */
	protected void choiceBuy(){
		Intent intent = new Intent(Comment.this, RelatedGoods.class);
		String appId = onShow.getPhotoId();
		intent.putExtra("appId", appId);
		startActivity(intent);
	}
	private void showShareWindow(){
		String picPath = null;
		Log.v("分享图片", bigImage+"///");
		if(bigImage!=null&&!bigImage.equals("")){		
			picPath = ImageFileCache.getDirectory()+"/"+ImageFileCache.convertUrlToFileName(bigImage);
			Log.e("路径", "啊啊"+picPath);
			File picFile = new File(picPath);
			if(!picFile.exists()){
				Toast.makeText(Comment.this, "图片"+picPath+"不存在！", Toast.LENGTH_SHORT).show();
				picPath = null;
			}
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain"); 
			shareIntent.putExtra(Intent.EXTRA_TEXT, "Vestara在保持现代、简约、时尚风格的同时，在版型上吸收日韩技术，给这个品牌赋予了东方元素，使其日臻完美~来自维斯塔(http://www.vestara.example)"+
					"的分享");
			
			shareIntent.setType("image/*");
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, "维斯塔分享");
			Log.e("picfile", "aaaa"+picPath);
			shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picFile));
			shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(Intent.createChooser(shareIntent, getTitle()));
		}
	}
	
	/**
	 * sort 1 maps to "new", 2 to "hot", any other value to an empty tag. Asks for the page after
	 * the last loaded one only if it exists and isNext is true.
	 */
	protected void addPhoto(){
		String tag = "";
		if(sort == 1){
			tag = "new";
		}else if(sort == 2){
			tag = "hot";
		}
		int index = newsLeft.getNewsInfos().size()-1;
		if(index >= 0){
			OneInfo lastPage = newsLeft.getNewsInfos().get(index);
			if(lastPage.isNext()){
				String urlText = "http://www.vestara.example/app/getOneApp/"+appCate+"/"+tag+"/"+lastPage.getNextpage();
				Log.i("下载信息", urlText);
				CommentAddMore load = new CommentAddMore(Comment.this);
				load.execute(urlText);
			}
		}
	}
	/**
	 * Sums the sizes of pages 1 to page-1 and adds location; for page 1 the result is location
	 * itself.
	 */
	public int setSelect(int page, int location){
		int position = 0;
		for(int i = 1; i < page; i++){
			position +=  newsLeft.getOneInfo(i).getOnePage().size();
		}
		position += location;
		return position;
	}
    public final int SETBIGPHOTO = 2;
    /**
     * The worker stamps the location and page it read onto the message, so handleMessage can
     * discard a bitmap for a photo that is no longer selected.
     */
    public synchronized void showImg(){
    	Thread photoThread = new Thread(){
    		@SuppressLint("ParserError")
			@Override
			public void run() {
				super.run();
				Message message = new Message();
				message.arg1 = location;
				message.arg2 = page;
				message.what = SETBIGPHOTO;
				Bitmap bmOnShow = getBitmap(location, page);	
				if(bmOnShow == null){
					// Falls back to the error drawable so the handler always receives a bitmap.
					bmOnShow = BitmapFactory.decodeResource(getResources(), R.drawable.error);
				}
				Log.v("大图ID", bigImage+"///");
				Log.v("大图的原始尺寸",bmOnShow.getWidth()+"*"+bmOnShow.getHeight() );
				message.obj = bmOnShow;
				handler.sendMessage(message);
			}
    	};
    	photoThread.start();
    }
	/**
	 * scrolling is set only on a finger drag (state 1), so only user swipes move the gallery. A
	 * setCurrentItem call from a gallery click leaves it false and doesn't move the gallery back.
	 */
	private class ImagePageChangeListener implements ViewPager.OnPageChangeListener{
		private boolean scrolling = false;
		@Override
		public void onPageScrollStateChanged(int state) {
//			state滑动中的状态 有三种状态（0，1，2） 
//			1：手指正在拖动页面（手指没有离开屏幕） 
//			2：手指离开屏幕后页面自动滑向目标位置 
//			0：屏幕静止，没有滑动
			Log.v("滑动状态", "//"+state);
			if(1==state){
				scrolling = true;
			}
			
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {	
//			arg0 :当前页面，即前一个页面。 
//			arg1 :前一个页面偏移的百分比 
//			arg2 :前一个页面偏移的像素位置 		
		}
		@Override
		public void onPageSelected(int index){
			Log.v("被选中的位置", index+"");
			int n = 0;
			int locations = 0;
			int pages = 1;
			int num = newsLeft.AllSize();
			for(pages = 1; pages<=num; pages++){
				locations = index - n;
				n += newsLeft.getOneInfo(pages).getOnePage().size();
				if(n > index){
						break;
				}
			}
			if(location != locations || page != pages){
				location = locations;
				page = pages;
				onShow = newsLeft.getOneInfo(page).getDuitangInfo(location);
				showImg();
			}
			// Comments are cleared on every selection, even when page and location didn't change.
			removeAllComViews();
			if(scrolling){
				mGallery.setSelection(index, true);
				scrolling = false;
			}
		}
	}
	/**
	 * Collects big-image URLs for a window of three before to three after the selected position,
	 * clamped at 0 and at imagePageViews.size(): position 10 gives 7 to 13, and position 2 gives 0
	 * to 5. Each item's photo id is looked up in about, and its "big_img" value is returned and
	 * stored on the item, so getBitmap later skips GetPhoto for it. Missing keys and JSON errors
	 * skip that item.
	 */
	protected List<String> getBigImg(JSONObject about, int page, int location){
		List<String> urls = new ArrayList<String>();
		if(about != null){
			int selectPosition = setSelect(page, location);
			int start ;
			if(selectPosition <= 3){
				start = 0;
			}else{
				start = selectPosition -3;
			}
			DuitangInfo iteminfo;
			int num = newsLeft.AllSize();
			for(int index = start; index < imagePageViews.size() && index < selectPosition+4; index++){
				int n=0;
				int locationl = 0;
				int pagel;
				for(pagel = 1; pagel<=num; pagel++){
					locationl = index - n;
					n += newsLeft.getOneInfo(pagel).getOnePage().size();
					if(n > index){
							break;
					}
				}
				iteminfo = newsLeft.getOneInfo(pagel).getDuitangInfo(locationl);
				String photoKey = iteminfo.getPhotoId();
				Log.v("下载的photoId", photoKey+"///");
				try {
					JSONObject image = null;
					if(!about.isNull(photoKey)){
						image = about.getJSONObject(photoKey);
					}
					if(image !=null){
						String downUrl = null;
						if(!image.isNull("big_img")){
							downUrl = image.getString("big_img");
						}
						if(downUrl != null){
							urls.add(downUrl);
							iteminfo.setBigImg(downUrl);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
			Log.v("下载大图列表", urls+"///");
		}
		return urls;
	}
	/**
	 * Runs on showImg's worker thread. When the item has no big-image URL yet, GetPhoto resolves
	 * it along with data on neighbouring photos, and those neighbours are queued on imgLoad before
	 * the shown bitmap is loaded.
	 */
	protected Bitmap getBitmap(int location , int page){
			setPhotoCate();
			DuitangInfo oneData = newsLeft.getOneInfo(page).getDuitangInfo(location);
			bigImage = oneData.getBigImg();
			if(bigImage.equals("")){
				String photoId = oneData.getPhotoId();
				GetPhoto getPhoto = new GetPhoto(Comment.this, photoId, photoCate);
				bigImage = getPhoto.getPhotoUrl();
				oneData.setBigImg(bigImage);
				JSONObject about = getPhoto.getAbout();
				List<String> bigImages = getBigImg(about, page, location);
				
				// A single LoadImgThread is kept, and a new list replaces its pending queue.
				if(imgLoad == null){
					imgLoad = new LoadImgThread(bigImages);
					Log.v("下载线程", "设置任务");
					imgLoad.isLoad = true;
					Log.v("下载线程", "开始运行");
				}else{
					Log.v("下载线程", "新任务");
					imgLoad.setBigImg(bigImages);
					imgLoad.isLoad = true;
					Log.v("下载线程", "开始运行");
				}
				// start on a thread that has already run throws IllegalThreadStateException; the
				// catch then runs the queue on this worker thread instead.
				if(!imgLoad.isAlive()){
					Log.v("下载线程", "开始运行");
					try{
						imgLoad.start();
					} catch (Exception e){
						imgLoad.run();
						e.printStackTrace();
					}
				}
				Log.e("评论url", bigImage+"评论"+photoId);
			}
			LoadImage load = new LoadImage();
			Bitmap bmOnShow = load.getBitmap(bigImage);
			if(bmOnShow == null){
				bmOnShow = BitmapFactory.decodeResource(getResources(), R.drawable.error);
			}
			Log.v("大图ID", bigImage+"///");
			return bmOnShow;
	}
	/**
	 * Created with the activity on the UI thread, so ImageViews are touched only here. A bitmap
	 * for a photo no longer selected is recycled instead of shown.
	 */
	private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
            case SETBIGPHOTO:
            	Bitmap bmOnShow = (Bitmap) msg.obj;
            	if(msg.arg1 == location && msg.arg2 == page){
            		ImageView image = (ImageView) imagePageViews.get(setSelect(msg.arg2, msg.arg1));
            		image.setImageBitmap(bmOnShow);
            		Log.v("显示图片", "true"+location+"//"+page);
            	} else {
            		if(!bmOnShow.isRecycled()){
            			bmOnShow.recycle();
            		}
            	}
            	// Workers for earlier photos also set bigImage; share and download use the shown one.
            	bigImage = onShow.getBigImg();
            }
        }
    };
	/**
	 * Each case ends with clearCheck so the same button can be pressed again; the callback that
	 * clearCheck triggers matches no case.
	 */
	private class mOnCheckedChanged implements RadioGroup.OnCheckedChangeListener{
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch(checkedId){
			case R.id.image_back:
				imageGroup.clearCheck();
				finish();
				break;
			case R.id.image_comment:
				// When ConstData.TouXiangSElect is 4, the user is sent to LoginClosy instead of
				// the action.
				if(ConstData.TouXiangSElect == 4){
					Intent gologinIntent = new Intent(Comment.this, LoginClosy.class);
					gologinIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					gologinIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(gologinIntent);
				}else{
					setPhotoCate();
					Intent comment_intent = new Intent(Comment.this, SubComment.class);
					comment_intent.putExtra("photoId", onShow.getPhotoId());
					comment_intent.putExtra("pcate", photoCate);
					startActivity(comment_intent);
				}
				imageGroup.clearCheck();
				break;
			case R.id.image_favorite:
				if(ConstData.TouXiangSElect == 4){
					Intent gologinIntent = new Intent(Comment.this, LoginClosy.class);
					gologinIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					gologinIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(gologinIntent);
				}else{
					setPhotoCate();
					Favorite favorite = new Favorite(onShow.getPhotoId(), photoCate);
					int result = favorite.addFarvorite();
					Log.e("favorite", result+"");
					// Result -1, 1 and 0 each show a toast; any other value shows nothing.
					switch(result){
					case -1:
						Toast.makeText(Comment.this, "收藏失败！", Toast.LENGTH_SHORT).show();
						break;
					case 1:
						Toast.makeText(Comment.this, "该收藏已存在！", Toast.LENGTH_SHORT).show();
						break;
					case 0:
						Toast.makeText(Comment.this, "收藏成功！", Toast.LENGTH_SHORT).show();
						break;
					}
				}
				imageGroup.clearCheck();
				break;
			case R.id.image_buy:
				choiceBuy();
				imageGroup.clearCheck();
				break;
			case R.id.image_share:
				if(ConstData.TouXiangSElect == 4){
					Intent gologinIntent = new Intent(Comment.this, LoginClosy.class);
					gologinIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					gologinIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(gologinIntent);
				}else{
					showShareWindow();
				}
				imageGroup.clearCheck();
				break;
			case R.id.image_download:
				Log.i("下载的地址", bigImage+"///");
				if(bigImage!=null && !bigImage.equals("")){
					new DownLoadPic(Comment.this,bigImage);
				}else{
					Toast.makeText(Comment.this, "正在准备相关数据，请稍后进行操作", Toast.LENGTH_SHORT).show();
				}
				imageGroup.clearCheck();
				break;
			}
		}		
	}
	/**
	 * The loader checks isLoad only between queue drains, so it stops after its current list is
	 * empty.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if(imgLoad!=null && imgLoad.isAlive()){
			imgLoad.isLoad = false;
		}
	}
	
	/**
	 * Dropping the reference makes the next getBitmap build a fresh thread, since a finished
	 * thread can't be started again.
	 */
	protected void onRestart() {
		super.onRestart();
		if(imgLoad!=null){
			imgLoad = null;
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		if(imgLoad!=null && imgLoad.isAlive()){
			imgLoad.isLoad = false;
		}
	}
	/**
	 * While isLoad is true, takes URLs from the head of the list under the thread's lock, loads
	 * each bitmap and recycles it at once.
	 */
	public class LoadImgThread extends Thread{
		public volatile boolean isLoad = false;
		private List<String> bigImg = null;
		public LoadImgThread(List<String> bigimg){
			this.bigImg = bigimg;
		}
		/**
		 * Holds the same lock as the removal in run, so the old queue is emptied and swapped out
		 * between two reads, never during one.
		 */
		public synchronized void setBigImg(List<String> bigimg){
			this.bigImg.clear();
			this.bigImg = bigimg;
		}
		@Override
		public void run() {
			super.run();
			Log.v("下载任务", "启动中");
			Log.v("下载任务", isLoad+"///"+bigImg);
			while(isLoad){
					if(bigImg == null){
						bigImg = new ArrayList<String>();
					}
					while(!bigImg.isEmpty()){
							String url;
							// setBigImg may clear the list between the check above and this read.
							synchronized(this){
								if(bigImg.isEmpty()){
									break;
								}
								Log.v("正在下载",bigImg.get(0));
								url = bigImg.get(0);
								bigImg.remove(0);
							}
							LoadImage load = new LoadImage();
							Bitmap bmOnShow = load.getBitmap(url);
							if(bmOnShow!=null&&(!bmOnShow.isRecycled())){
								bmOnShow.recycle();
							}
				}
			}
		}
	}
}
