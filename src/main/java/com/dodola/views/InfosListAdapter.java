/*
 * Adapts one OneInfo page to a list of image tiles, each a third of the screen width with its
 * height kept to the image's aspect ratio. getView binds an entry to an InfoImageView and loads
 * its image through AsyncImageLoader, saving loaded bitmaps to FileCache. It also sets a click
 * handler that opens a screen chosen by the activity's ActivityId, passing the tile's position and
 * page number. The context given to the constructor must be a ContentActivity.
 */
package com.dodola.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.melritra.clostyle.allAngel.AngelItem;
import com.melritra.clostyle.comment.view.Comment;
import com.melritra.clostyle.mine.ShowMyFavorite;
import com.melritra.clostyle.mine.ShowMyPhoto;

import java.util.Map;

import www.clostyle.dian.com.R;

public class InfosListAdapter extends BaseAdapter {

	/**
	 * The page whose entries are shown; getCount and getView read it, so setList changes what the
	 * next redraw shows.
	 */
	public OneInfo list;
	public ContentActivity context;
	public AsyncImageLoader asyncImageLoader;
	public Bitmap bitmap;
	/**
	 * Number of columns; the tile width is the display width divided by this.
	 */
	private final int RowNum = 3;
	private final int width;

	public InfosListAdapter(Context context, OneInfo list) {
		this.list = list;
		this.context = (ContentActivity) context;
		asyncImageLoader = new AsyncImageLoader();
		// Integer division: a 720-pixel-wide display gives 240-pixel tiles, and the width stays
		// fixed for the adapter's lifetime.
		width = this.context.getWindowManager().getDefaultDisplay().getWidth() / RowNum;
	}

	public int getCount() {
		return list.getSize();
	}

	public Map<String, Object> getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public void setList(OneInfo list) {
		this.list = list;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			// Only a null convertView is inflated; reused rows keep their old views, so every
			// setting below is reapplied for the new position.
			convertView = LayoutInflater.from(context).inflate(R.layout.infos_list, null);
		}
		final DuitangInfo newsInfo = list.getOnePage().get(position);
		final int page = list.getPage();

		final String imgUrl = newsInfo.getImg();

		// Both the row and the image view are tagged with the URL so the image callback can tell
		// whether this view still shows that URL.
		convertView.setTag(imgUrl);

		final InfoImageView imageView = (InfoImageView) convertView.findViewById(R.id.news_pic);
		imageView.setTag(imgUrl);
		// 为imageView设置图片信息
		imageView.setImgInfo(newsInfo);

		// 设置图片所在的位置
		imageView.setLocation(position);

		// 设置数据所在的页数
		imageView.setPage(page);
		
		//设置内边距
		convertView.setPadding(7, 7, 7, 7);

		final ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
		progressBar.setVisibility(View.VISIBLE);
		if (context.checkConnection()) {
			Log.i("加载图片", "未找到图片");
			// A non-null return is drawn at once below; otherwise the view is cleared and the
			// progress bar stays visible until the callback fires.
			Drawable cachedImage = asyncImageLoader.loaDrawable(imgUrl, new AsyncImageLoader.ImageCallBack() {
				public void imageLoaded(Drawable imageDrawable) {
					Bitmap bd = drawToBmp(imageDrawable);
					FileCache.getInstance().savaBmpData(imgUrl, bd);
					if (bd != null) {
						// findViewWithTag on the image view returns it only while its tag still
						// equals this URL; if the row has since been reused for another entry, the
						// lookup gives null and the late image is dropped.
						InfoImageView imageViewByTag = (InfoImageView) imageView.findViewWithTag(imgUrl);
						if (imageViewByTag != null) {
							// 得到图片的尺寸
							int the_width = bd.getWidth();
							int the_height = bd.getHeight();
							// Height keeps the aspect ratio: a 400x600 bitmap in a 240-pixel tile
							// gets 240*600/400 = 360, and multiplying before dividing avoids
							// losing the fraction.
							imageView.setLayoutParams(new RelativeLayout.LayoutParams(width,
									width * the_height / the_width));
							imageViewByTag.setMyImageBitmap(bd);
							imageViewByTag.setScaleType(ImageView.ScaleType.MATRIX);
							progressBar.setVisibility(View.INVISIBLE);
						}
					}
				}
			});
			// 如果找到缓存图像
			if (cachedImage == null) {
				imageView.setMyImageBitmap(null);
				Log.i("cachedImage", "null");
			} else {
				Log.i("cachedImage", "un null");
				Bitmap bd = drawToBmp(cachedImage);
				// 得到图片的尺寸
				int the_width = bd.getWidth();
				int the_height = bd.getHeight();
				imageView.setLayoutParams(new RelativeLayout.LayoutParams(width, width * the_height / the_width));
				imageView.setMyImageBitmap(bd);
				progressBar.setVisibility(View.INVISIBLE);
			}
		} else {
			Log.i("未联网", "true");
			imageView.setMyImageBitmap(null);
			// Offline, the tile shows no image and the progress bar is removed from layout with
			// GONE rather than just hidden.
			progressBar.setVisibility(View.GONE);
		}

		// 点击图片打开对应的详情页
		imageView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent i = null;
				// ActivityId picks the target: 1 opens Comment with category, sort, location, page
				// and photo id; 2 opens AngelItem with cate and user id; 4 and 3 open the photo
				// and favorite screens with location and page.
				if (context.ActivityId == 1) {
					// 启动另一个activity
					i = new Intent(context, Comment.class);

					Log.v("排序方式", String.valueOf(context.sort));
					i.putExtra("appCate", InfosListAdapter.this.context.appCate);
					i.putExtra("sort", context.sort);
					// Location and page are read back from the clicked view, which getView set
					// from this row's position and the page's number.
					i.putExtra("location", ((InfoImageView) v).getLocation());
					i.putExtra("page", ((InfoImageView) v).getPage());
					i.putExtra("photoId", ((InfoImageView) v).getImgInfo().getPhotoId());
				} else if (context.ActivityId == 2) {
					i = new Intent(context, AngelItem.class);
					i.putExtra("cate", InfosListAdapter.this.context.cate);
					i.putExtra("userId", ((InfoImageView) v).getImgInfo().getUserId());
				}else if (context.ActivityId == 4) {
					i = new Intent(context, ShowMyPhoto.class);
					i.putExtra("location", ((InfoImageView) v).getLocation());
					i.putExtra("page", ((InfoImageView) v).getPage());
				}else if (context.ActivityId == 3) {
					i = new Intent(context, ShowMyFavorite.class);
					i.putExtra("location", ((InfoImageView) v).getLocation());
					i.putExtra("page", ((InfoImageView) v).getPage());
				}
				// 避免重复启动,放在目标Activity栈之上的Activity将会被销毁，在同一个任务栈中创建它的新实例。
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(i);
			}
		});
		return convertView;
	}

	/* 从Drawable中获取Bitmap */
	public Bitmap drawToBmp(Drawable drawable) {
		Bitmap bd = null;
		if (drawable != null) {
			// A null drawable gives a null bitmap; a non-null one must be a BitmapDrawable for
			// this cast to succeed.
			BitmapDrawable b = (BitmapDrawable) drawable;
			bd = b.getBitmap();
		}
		return bd;
	}
}
