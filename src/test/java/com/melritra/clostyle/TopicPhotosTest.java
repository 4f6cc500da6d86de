/*
 * Exercises the topic photo grid of Activity_MainItemApp, and checks that Infos survives a Parcel
 * round trip with its pages and paging. The grid test opens a topic from the home grid, sorts by
 * hot, loads pages until the last one, switches topic through the popup and opens a photo in
 * Comment. The grid is a set of column ViewGroups under newsLeftLayout. cells reads them row by
 * row, ids joins the cells' photo ids with spaces, and waitIds polls until that string matches,
 * because loads finish asynchronously. popupItems opens the topic popup and returns its entry
 * list.
 */
package com.melritra.clostyle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcel;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import com.dodola.views.DuitangInfo;
import com.dodola.views.InfoImageView;
import com.dodola.views.Infos;
import com.dodola.views.OneInfo;
import com.melritra.clostyle.comment.view.Comment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import www.clostyle.dian.com.R;

public class TopicPhotosTest extends AppTestBase {

	/** The grid's photos (news_pic) in reading order across its three columns. */
	public static List<InfoImageView> cells(Activity a) {
		ViewGroup grid = (ViewGroup) a.findViewById(R.id.newsLeftLayout);
		List<InfoImageView> out = new ArrayList<InfoImageView>();
		// The outer loop goes on only while every earlier row was full in every column. With
		// columns of 3, 3 and 2 items, row 2 adds only two cells, out.size() becomes 8 rather than
		// 9, and the loop ends.
		for (int row = 0; out.size() == row * grid.getChildCount(); row++)
			for (int c = 0; c < grid.getChildCount(); c++) {
				ViewGroup col = (ViewGroup) grid.getChildAt(c);
				// Columns can differ in length, so a column shorter than the current row is
				// skipped instead of being read past its end.
				if (row < col.getChildCount())
					out.add((InfoImageView) col.getChildAt(row).findViewById(R.id.news_pic));
			}
		return out;
	}

	static String ids(Activity a) {
		StringBuilder s = new StringBuilder();
		for (InfoImageView v : cells(a))
			s.append(' ').append(v.getImgInfo().getPhotoId());
		// Each id is written with a leading space, so trim removes only the first one, for example
		// " 109 108" becomes "109 108".
		return s.toString().trim();
	}

	/** Waits until the grid shows exactly these photo ids. */
	static void waitIds(Activity a, String expected) {
		waitFor(() -> ids(a).equals(expected));
	}

	public static ViewGroup popupItems(Activity a) {
		a.findViewById(R.id.itemApp_popupWindow).performClick();
		// The popup is fetched as the latest one the application shadow recorded, so this lookup
		// must come after the click that shows it.
		return (ViewGroup) shadowOf(a.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tracks);
	}

	@Test
	public void topicGridShowsSortsLoadsMoreSwitchesTopicAndOpensPhoto() {
		startApp();
		Activity_MainApp home = (Activity_MainApp) Activity_MainAppGroup.group_first.getLocalActivityManager()
				.getCurrentActivity();
		((GridView) home.findViewById(R.id.AppView)).performItemClick(null, 0, 0);
		Activity_MainItemApp item = (Activity_MainItemApp) Activity_MainAppGroup.group_first
				.getLocalActivityManager().getCurrentActivity();
		waitIds(item, "109 108 107 106 105 104");
		assertEquals(3, ((ViewGroup) item.findViewById(R.id.newsLeftLayout)).getChildCount());

		// photo 108 is 300x200: its cell gets that bitmap, column wide and in the same aspect
		InfoImageView pic = cells(item).get(1);
		waitFor(() -> pic.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) pic.getDrawable()).getBitmap() != null);
		Bitmap bmp = ((BitmapDrawable) pic.getDrawable()).getBitmap();
		assertEquals("300x200", bmp.getWidth() + "x" + bmp.getHeight());
		ViewGroup.LayoutParams lp = pic.getLayoutParams();
		// The height keeps the bitmap's 300:200 aspect; for example, a 240-wide column gives 240 *
		// 200 / 300 = 160.
		assertEquals(lp.width * 200 / 300, lp.height);

		item.findViewById(R.id.itemApp_hot).performClick();
		waitIds(item, "105 103 109 102 108 107");
		item.findViewById(R.id.newsLoadMore).performClick();
		waitIds(item, "105 103 109 102 108 107 101 104 106");
		// the last page says there is no next one: load more fetches nothing
		item.findViewById(R.id.newsLoadMore).performClick();
		// A flag of 0 is read as no load running, and the count staying at 9 shows that the extra
		// click fetched nothing.
		waitFor(() -> item.getFlag() == 0);
		assertEquals(9, cells(item).size());

		// Popup entry 1 is the second topic; choosing it reloads the grid with that topic's ids
		// and relabels the popup button.
		popupItems(item).getChildAt(1).performClick();
		waitIds(item, "204 208 202 206 203 207");
		assertEquals("夏装", ((Button) item.findViewById(R.id.itemApp_popupWindow)).getText());

		cells(item).get(2).performClick();
		Intent open = nextStarted(item);
		assertEquals(Comment.class.getName(), open.getComponent().getClassName());
		// Photo 202 is the third cell of the new grid, so the extras carry photoId 202, page 1 and
		// zero-based location 2.
		assertEquals("202 1 2", open.getStringExtra("photoId") + " " + open.getIntExtra("page", -1) + " "
				+ open.getIntExtra("location", -1));
		ActivityController<Comment> c = Robolectric.buildActivity(Comment.class, open).setup();
		assertEquals("202", c.get().onShow.getPhotoId());
		// Comment is taken through pause, stop and destroy so that it does not keep running into
		// the next test.
		c.pause().stop().destroy();
	}

	@Test
	public void topicOpenedAgainAfterHotStartsNewestFirst() {
		startApp();
		LocalActivityManager group = Activity_MainAppGroup.group_first.getLocalActivityManager();
		((GridView) group.getCurrentActivity().findViewById(R.id.AppView)).performItemClick(null, 0, 0);
		Activity_MainItemApp item = (Activity_MainItemApp) group.getCurrentActivity();
		waitIds(item, "109 108 107 106 105 104");
		item.findViewById(R.id.itemApp_hot).performClick();
		waitIds(item, "105 103 109 102 108 107");
		// Back returns to the home grid. Opening topic 2 must reuse the same item activity and
		// start newest first again rather than keeping the hot sort.
		item.onBackPressed();
		((GridView) group.getCurrentActivity().findViewById(R.id.AppView)).performItemClick(null, 1, 1);
		assertSame(item, group.getCurrentActivity());
		waitIds(item, "208 207 206 205 204 203");
		item.findViewById(R.id.itemApp_hot).performClick();
		waitIds(item, "204 208 202 206 203 207");
	}

	@Test
	public void infosParcelKeepsItemsAndPaging() {
		OneInfo one = new OneInfo();
		DuitangInfo d = new DuitangInfo();
		d.setPhotoId("105");
		d.setImg("http://images.example/photo/105.png");
		one.setOnePage(new ArrayList<DuitangInfo>(Arrays.asList(d)));
		one.setNext(true);
		one.setNextpage(2);
		one.setPage(1);
		Infos infos = new Infos();
		infos.setNewsInfos(one);
		// A second setNewsInfos adds another page instead of replacing the first one, which the
		// size of 2 after reading confirms.
		infos.setNewsInfos(new OneInfo());
		infos.setCate("1");
		infos.setSort("hot");
		Parcel p = Parcel.obtain();
		infos.writeToParcel(p, 0);
		// The Parcel must be rewound before reading, because createFromParcel reads from the
		// current data position.
		p.setDataPosition(0);
		Infos back = Infos.CREATOR.createFromParcel(p);
		p.recycle();
		assertEquals(2, back.getNewsInfos().size());
		// By the assertions below, getOneInfo counts pages from 1, so index 1 is the first page
		// written.
		OneInfo first = back.getOneInfo(1);
		assertEquals("105 http://images.example/photo/105.png", first.getDuitangInfo(0).getPhotoId() + " "
				+ first.getDuitangInfo(0).getImg());
		assertEquals("true 2 1", first.isNext() + " " + first.getNextpage() + " " + first.getPage());
		assertEquals("1 hot", back.getCate() + " " + back.getSort());
	}
}
