/*
 * Tests the photo detail screen Comment. It covers the big-image pager and thumbnail gallery,
 * next-page loading near the gallery's end (online and offline), and pull-to-load comments in the
 * ElasticScrollView. It also covers posting through SubComment, favourites, related goods,
 * sharing, download and the login gate. open goes from the home grid into topic 1, taps its first
 * photo and keeps the controller in ctl so that stop can pause and stop it after each test. pull
 * scrolls to the bottom and sends a touch down/up pair, and refresh is the loading view that is
 * visible during a comment load and gone after it.
 */
package com.melritra.clostyle.comment.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.DalmeZa.image.ImageFileCache;
import com.melritra.clostyle.*;
import com.melritra.clostyle.comment.SubComment;
import com.melritra.clostyle.mine.ShowMyFavorite;
import com.melritra.clostyle.mine.ShowMyPhoto;
import com.melritra.clostyle.relatedgoods.RelatedAd;
import com.melritra.clostyle.relatedgoods.RelatedGoods;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import www.clostyle.dian.com.R;

public class CommentTest extends AppTestBase {
	/**
	 * Set only by open; tests that build Comment themselves leave it null, so stop skips them.
	 */
	ActivityController<Comment> ctl;

	/** Opens topic 1 from the home grid, taps its first photo (109) and starts the Comment it opens. */
	Comment open() {
		startApp();
		Activity_MainApp home = (Activity_MainApp) Activity_MainAppGroup.group_first.getLocalActivityManager()
				.getCurrentActivity();
		GridView grid = (GridView) home.findViewById(R.id.AppView);
		grid.performItemClick(null, 0, 0);
		Activity_MainItemApp item = (Activity_MainItemApp) Activity_MainAppGroup.group_first
				.getLocalActivityManager().getCurrentActivity();
		ViewGroup column = (ViewGroup) item.newsListLayout.getChildAt(0);
		// Photos arrive asynchronously, so the test waits for the first column to hold a cell
		// before tapping it.
		waitFor(() -> column.getChildCount() > 0);
		column.getChildAt(0).findViewById(R.id.news_pic).performClick();
		ctl = Robolectric.buildActivity(Comment.class, nextStarted(item)).setup();
		return ctl.get();
	}

	@After
	public void stop() {
		if (ctl != null) ctl.pause().stop(); // ends Comment's prefetch thread
	}

	static void login(String id) {
		ConstData.userId = id;
		// OWN_ACCOUNT in TouXiangSElect, together with userId, is what the screens check for a
		// logged-in user; userName is left unchanged.
		ConstData.TouXiangSElect = ConstData.OWN_ACCOUNT;
	}

	static void click(Comment c, int id) {
		c.findViewById(id).performClick();
	}

	/** Waits until page index of the pager shows a bitmap of the given width. */
	static void bigShown(Comment c, int index, int width) {
		ImageView image = (ImageView) c.imagePageViews.get(index);
		waitFor(() -> image.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == width);
	}

	/** Scrolls to the end and pulls up by dy. */
	static void pull(Comment c, int dy) {
		// 1 << 20 (1048576) is chosen larger than any content height, so the view ends at its
		// bottom before the pull.
		c.elasticScrollView.scrollTo(0, 1 << 20);
		drag(c.elasticScrollView, dy);
	}

	static void drag(ElasticScrollView v, int dy) {
		// Both events share time 0 and x 10. The up event at 400 - dy moves the finger upward by
		// dy pixels, which is the pull.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 400, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 400 - dy, 0));
	}

	static View refresh(Comment c) {
		return c.findViewById(R.id.comment_refresh);
	}

	static void pullDone(Comment c) {
		pull(c, 100);
		// refresh turning GONE marks that the requested page has been loaded and added.
		waitFor(() -> refresh(c).getVisibility() == View.GONE);
	}

	static void pullAll(Comment c) {
		do {
			pullDone(c);
		} while (c.userComment.get(c.userComment.size() - 1).isNext());
	}

	static String text(View item, int id) {
		return ((TextView) item.findViewById(id)).getText().toString();
	}

	@Test
	public void showsBigImageOfTappedPhoto() {
		Comment c = open();
		assertEquals("109", c.onShow.getPhotoId());
		bigShown(c, 0, 480); // 109 is 240x240
	}

	@Test
	public void swipeAndThumbnailTapChangePhoto() {
		Comment c = open();
		// Moving the pager changes onShow to the second photo, 108, whose big image is 600 wide.
		c.viewPager.setCurrentItem(1);
		assertEquals("108", c.onShow.getPhotoId());
		bigShown(c, 1, 600);
		// Tapping thumbnail 2 also moves the pager to page 2, so the two stay in step.
		c.mGallery.performItemClick(null, 2, 2);
		assertEquals("107", c.onShow.getPhotoId());
		assertEquals(2, c.viewPager.getCurrentItem());
		bigShown(c, 2, 400);
	}

	@Test
	public void nearingEndOfThumbnailsLoadsNextPage() {
		Comment c = open();
		assertEquals(6, c.mGallery.getCount());
		c.mGallery.setSelection(3);
		// The next page adds three photos to both the pager and the gallery: 6 + 3 = 9.
		waitFor(() -> c.imagePageViews.size() == 9 && c.mGallery.getCount() == 9);
		assertEquals("101", c.newsLeft.getOneInfo(2).getDuitangInfo(2).getPhotoId());
	}

	@Test
	public void offlineNextPageAddsNothingAndLaterLoads() {
		Comment c = open();
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		// The listener is called directly with position 3 while offline. loadingImg must return to
		// false with nothing added, and the later setSelection must load the page once online
		// again.
		c.mGallery.getOnItemSelectedListener().onItemSelected(c.mGallery, null, 3, 3);
		waitFor(() -> !c.loadingImg);
		assertEquals(6, c.imagePageViews.size());
		shadowOf(cm).setActiveNetworkInfo(online);
		c.mGallery.setSelection(3);
		waitFor(() -> c.imagePageViews.size() == 9 && c.mGallery.getCount() == 9);
	}

	@Test
	public void photoScreensOpenedWithoutPageOrLocationOnlyFinish() {
		for (Class<? extends Comment> cls : Arrays.asList(Comment.class, ShowMyPhoto.class, ShowMyFavorite.class)) {
			Comment c = Robolectric.buildActivity(cls, new Intent()).setup().get();
			// Each of Comment and its two subclasses finishes when the intent has no page or
			// location extras.
			assertTrue(c.isFinishing());
			assertNull(c.findViewById(R.id.image_slide_page)); // no photo pager, no photo worker
		}
	}

	@Test
	public void pullLoadsCommentsPageByPage() {
		Comment c = open();
		pull(c, 100);
		// The refresh view shows right after the pull, before the page has loaded.
		assertEquals(View.VISIBLE, refresh(c).getVisibility());
		waitFor(() -> refresh(c).getVisibility() == View.GONE);
		// The first page holds six comments, so after the next pull, index 6 is the first comment
		// of page two.
		assertEquals(6, c.commentViews.size());
		assertEquals("alice", text(c.commentViews.get(0), R.id.user_name));
		assertEquals("这套好好看", text(c.commentViews.get(0), R.id.user_content));
		// A non-null parent shows that the comment view was attached to the screen.
		assertNotNull(c.commentViews.get(0).getParent());
		pullDone(c);
		assertEquals("搭配很赞", text(c.commentViews.get(6), R.id.user_content));
	}

	@Test
	public void commentIsPostedAndListed() {
		login("3");
		Comment c = open();
		click(c, R.id.image_comment);
		Intent i = nextStarted(c);
		assertEquals(SubComment.class.getName(), i.getComponent().getClassName());
		SubComment sub = Robolectric.buildActivity(SubComment.class, i).setup().get();
		// nanoTime makes the text unique, so the last listed comment can only match the one posted
		// here.
		String content = "评论" + System.nanoTime();
		((EditText) sub.findViewById(R.id.subcomment_commentary)).setText(content);
		// The counter shows how many of 140 characters are left.
		assertEquals(String.valueOf(140 - content.length()), ((TextView) sub.findViewById(R.id.text_num)).getText().toString());
		sub.findViewById(R.id.subcomment_publish).performClick();
		waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(sub.isFinishing());
		// New comments appear at the end, so every page is pulled in before checking the last one.
		pullAll(c);
		View last = c.commentViews.get(c.commentViews.size() - 1);
		assertEquals("bob", text(last, R.id.user_name));
		assertEquals(content, text(last, R.id.user_content));
	}

	@Test
	public void favouriteToasts() {
		login("3");
		Comment c = open();
		click(c, R.id.image_favorite);
		assertEquals("收藏成功！", ShadowToast.getTextOfLatestToast());
		click(c, R.id.image_favorite);
		assertEquals("该收藏已存在！", ShadowToast.getTextOfLatestToast());
		// An unknown user id makes adding the favourite fail.
		ConstData.userId = "999";
		click(c, R.id.image_favorite);
		assertEquals("收藏失败！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void buyShowsGoodsAndOpensLink() {
		Comment c = open();
		click(c, R.id.image_buy);
		RelatedGoods goods = Robolectric.buildActivity(RelatedGoods.class, nextStarted(c)).setup().get();
		ViewGroup[] cols = { goods.findViewById(R.id.mine_layout01), goods.findViewById(R.id.mine_layout02),
				goods.findViewById(R.id.mine_layout03) };
		// Four goods are spread over the three columns, with two in the first column.
		waitFor(() -> cols[0].getChildCount() + cols[1].getChildCount() + cols[2].getChildCount() == 4);
		assertEquals(2, cols[0].getChildCount());
		assertEquals("159.00", text(cols[1].getChildAt(0), R.id.waterfall_data));
		cols[1].getChildAt(0).performClick();
		Intent ad = nextStarted(goods);
		assertEquals("http://www.shop.example/goods/2", ad.getStringExtra("link"));
		WebView web = Robolectric.buildActivity(RelatedAd.class, ad).setup().get().findViewById(R.id.webview);
		assertEquals("http://www.shop.example/goods/2", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void shareOffersCachedBigImage() {
		login("1");
		Comment c = open();
		bigShown(c, 0, 480);
		click(c, R.id.image_share);
		Intent chooser = nextStarted(c);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		// The share stream must point at the file ImageFileCache stored for bigImage, and that
		// file must exist.
		File file = new File(ImageFileCache.getDirectory(), ImageFileCache.convertUrlToFileName(c.bigImage));
		assertTrue(file.exists());
		assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void downloadSavesToPictures() {
		Comment c = open();
		bigShown(c, 0, 480);
		// The image is saved as photo_<id>_big.png in the public Pictures directory.
		File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"photo_109_big.png");
		click(c, R.id.image_download);
		waitFor(() -> ("图片已保存到" + file.getAbsolutePath()).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(file.length() > 0);
	}

	@Test
	public void protectedActionsOpenLoginWhenNobodyLoggedIn() {
		Comment c = open();
		// With nobody logged in, each protected button opens LoginClosy instead of acting.
		for (int id : new int[] { R.id.image_comment, R.id.image_favorite, R.id.image_share }) {
			click(c, id);
			assertEquals(LoginClosy.class.getName(), nextStarted(c).getComponent().getClassName());
		}
	}

	@Test
	public void pullRefreshesOnlyAtEndPastThresholdAndOnce() {
		Comment c = open();
		c.elasticScrollView.scrollTo(0, 0);
		// A drag at the top and a pull of only 30 must not start a refresh. Of the two 100 pulls,
		// the second comes while loading and adds no extra page, so six comments remain.
		drag(c.elasticScrollView, 100);
		pull(c, 30);
		assertEquals(View.GONE, refresh(c).getVisibility());
		pull(c, 100);
		pull(c, 100);
		waitFor(() -> refresh(c).getVisibility() == View.GONE);
		assertEquals(6, c.commentViews.size());
	}

	@Test
	public void commentsStopAtLastPageAndFollowShownPhoto() {
		Comment c = open();
		pullAll(c);
		int n = c.commentViews.size();
		View first = c.commentViews.get(0);
		pullDone(c);
		// After the last page, a further pull adds no views.
		assertEquals(n, c.commentViews.size());
		c.viewPager.setCurrentItem(1);
		// Changing the photo removes the earlier comment views from the screen.
		assertNull(first.getParent());
		pullDone(c); // 108 has no comments
		// userComment then holds one empty page for the new photo.
		assertEquals(1, c.userComment.size());
		assertTrue(c.commentViews.isEmpty());
	}

	@Test
	public void subCommentCounterStopsAt140AndRejectedPostToasts() {
		login("999");
		Comment c = open();
		click(c, R.id.image_comment);
		SubComment sub = Robolectric.buildActivity(SubComment.class, nextStarted(c)).setup().get();
		EditText e = sub.findViewById(R.id.subcomment_commentary);
		// 139 x's plus two inserted characters would make 141. The field keeps 140, and the
		// counter shows 0.
		e.setText(new String(new char[139]).replace('\0', 'x'));
		e.setSelection(139);
		e.getText().insert(139, "yz");
		assertEquals(140, e.length());
		assertEquals("0", ((TextView) sub.findViewById(R.id.text_num)).getText().toString());
		sub.findViewById(R.id.subcomment_publish).performClick();
		// User 999 is refused, so publishing toasts a failure.
		waitFor(() -> "评论失败".equals(ShadowToast.getTextOfLatestToast()));
	}
}
