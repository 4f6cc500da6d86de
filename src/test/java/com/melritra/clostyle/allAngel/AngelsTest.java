/*
 * Tests the angel screens. It covers AngelAll's grid of users per category with newest and hot
 * order and load more. It also covers AngelItem's gallery of one user's photos, with big images,
 * next-page loading and adding popularity, and AngelItem closing its loading dialog when offline.
 * AngelItemData's parsing of one page into maps is checked directly. Grid cells come from
 * TopicPhotosTest.cells, and angels and seeded turn them into strings of userIds that the waits
 * compare against.
 */
package com.melritra.clostyle.allAngel;

import static com.melritra.clostyle.TopicPhotosTest.cells;
import static com.melritra.clostyle.TopicPhotosTest.popupItems;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.dodola.views.InfoImageView;
import com.melritra.clostyle.Activity_TabHost;
import com.melritra.clostyle.AppTestBase;
import com.melritra.clostyle.ConstData;
import com.melritra.clostyle.LoginClosy;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import www.clostyle.dian.com.R;

/** Checks by userId, and by the seeded angels 4-8 of category 3, as other tests' uploads add angels. */
public class AngelsTest extends AppTestBase {

	static String angels(Activity a) {
		StringBuilder s = new StringBuilder();
		for (InfoImageView v : cells(a))
			s.append(' ').append(v.getImgInfo().getUserId());
		// Every id is wrapped in spaces, so contains(" 3 ") matches the whole id 3 and never a
		// digit inside another id such as 13.
		return s.append(' ').toString();
	}

	static String seeded(Activity a) {
		// Removes each space-and-number unless it is a single digit from 4 to 8 followed by a
		// space. For example, " 3 8 1 7 " becomes " 8 7 " and then "8 7".
		return angels(a).replaceAll(" (?![4-8] )\\d+", "").trim();
	}

	/** Load more brings the rest of the seeded angels in this order; the earlier page stays. */
	static void loadMoreShows(AngelAll all, String order) {
		String page1 = angels(all);
		all.findViewById(R.id.newsLoadMore).performClick();
		waitFor(() -> seeded(all).equals(order));
		// startsWith checks that the first page's users are still listed first, so load more
		// appends rather than replacing.
		assertTrue(angels(all).startsWith(page1));
	}

	@Test
	public void angelTabSwitchesCategorySortsAndLoadsMore() {
		Activity_TabHost tabs = startApp();
		((RadioGroup) tabs.findViewById(R.id.main_radio)).check(R.id.radio_button3);
		AngelAll all = (AngelAll) tabs.getLocalActivityManager().getActivity(Activity_TabHost.TAB_ANGEL);
		waitFor(() -> angels(all).contains(" 3 ")); // category 1: bob and alice
		// None of the seeded angels 4 to 8 is in category 1, so the filtered string is empty.
		assertEquals("", seeded(all));
		// Popup entry 2 switches to category 3, which holds the seeded angels, listed newest first
		// as 8 then 7.
		popupItems(all).getChildAt(2).performClick();
		waitFor(() -> seeded(all).startsWith("8 7"));
		loadMoreShows(all, "8 7 6 5 4");
		all.findViewById(R.id.itemApp_hot).performClick();
		// The hot sort reverses the seeded order, so 4 comes first.
		waitFor(() -> seeded(all).startsWith("4 5"));
		loadMoreShows(all, "4 5 6 7 8");
	}

	static int popularOfNewest() {
		// A new AngelItemData is built on each call, so every read is fresh. The popular value of
		// element 0 is parsed through toString because the map holds Objects.
		return Integer.parseInt(new AngelItemData("1", 1, "1").getItemAngelData().get(0).get("popular").toString());
	}

	@Test
	public void angelPhotosShowBigImagesLoadMoreAndAddPopularity() {
		AngelAll all = Robolectric.buildActivity(AngelAll.class).setup().get();
		waitFor(() -> angels(all).contains(" 1 "));
		// The cell index of user 1 is taken from the same order that angels builds, since the
		// split ids line up with the cells.
		cells(all).get(Arrays.asList(angels(all).trim().split(" ")).indexOf("1")).performClick();
		Intent open = shadowOf(all).getNextStartedActivity();
		assertEquals("1 1", open.getStringExtra("userId") + " " + open.getIntExtra("cate", -1));
		ActivityController<AngelItem> c = Robolectric.buildActivity(AngelItem.class, open).setup();
		AngelItem item = c.get();
		// alice's newest photo of category 1, 1007 (200x300), shows its big image (twice the size)
		waitFor(() -> {
			Drawable d = item.imagePageViews.isEmpty() ? null : ((ImageView) item.imagePageViews.get(0)).getDrawable();
			return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getHeight() == 600;
		});
		assertEquals("1007 6", item.onShow.getPhotoId() + " " + item.imagePageViews.size());
		// selecting near the gallery's end loads her next page; its items carry photo ids
		item.mGallery.setSelection(3);
		waitFor(() -> item.imagePageViews.size() == 7);
		assertEquals("1001", item.newsLeft.getOneInfo(2).getDuitangInfo(0).getPhotoId());

		RadioGroup buttons = (RadioGroup) item.findViewById(R.id.image_group);
		buttons.findViewById(R.id.image_buy).performClick();
		// Before login, the buy button only opens LoginClosy.
		assertEquals(LoginClosy.class.getName(), shadowOf(item).getNextStartedActivity().getComponent().getClassName());
		ConstData.userId = "1";
		ConstData.userName = "alice";
		// These ConstData statics are what the screen reads as a logged-in user.
		ConstData.TouXiangSElect = ConstData.OWN_ACCOUNT;
		int before = popularOfNewest();
		buttons.findViewById(R.id.image_buy).performClick();
		assertEquals("添加人气成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(before + 1, popularOfNewest());
		// A second add straight after is refused with a toast, and the count stays at before + 1.
		buttons.findViewById(R.id.image_buy).performClick();
		assertEquals("操作过于频繁,请稍后进行操作！", ShadowToast.getTextOfLatestToast());
		assertEquals(before + 1, popularOfNewest());
		c.pause().stop().destroy();
	}

	@Test
	public void angelPhotosOfflineCloseTheLoadingDialog() {
		Context app = RuntimeEnvironment.getApplication();
		// A null active network makes the app treat the device as offline.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Intent open = new Intent(app, AngelItem.class).putExtra("userId", "1").putExtra("cate", 1);
		AngelItem item = Robolectric.buildActivity(AngelItem.class, open).setup().get();
		// Only the dialog closing is awaited; onShow stays null because no photo was loaded.
		waitFor(() -> !item.dialog.isShowing());
		assertNull(item.onShow);
	}

	@Test
	public void angelItemDataReturnsOnePageAsMaps() {
		AngelItemData data = new AngelItemData("3", 1, "1");
		assertEquals(2, data.getItemAngelData().size());
		Map<String, Object> first = data.getItemAngelData().get(0);
		assertEquals("1011 http://images.example/photo/1011.png", first.get("id") + " " + first.get("img"));
		// Page 1 reports isNext false, so this category has no further page.
		assertEquals("1 false", data.getItemAngelPage().get("page") + " " + data.getItemAngelPage().get("isNext"));
	}
}
