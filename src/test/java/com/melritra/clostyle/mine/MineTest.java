/*
 * Tests the mine tab. After login it shows the account's name, lists the user's own posts
 * (MyPhoto) and favourites (MyFavorite) with paging, and opens their big photos in ShowMyPhoto and
 * ShowMyFavorite. The back button returns from these lists, and logging out resets ConstData and
 * returns to the home tab. The lists share the static ContentActivity.newsLeft, which listed reads
 * by reflection on DuitangInfo fields. listed filters by a numeric key so that rows added by other
 * tests are ignored. child returns the current activity of Activity_MineGroup.group_first, so each
 * helper acts on whatever the group last showed.
 */
package com.melritra.clostyle.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dodola.views.ContentActivity;
import com.dodola.views.DuitangInfo;
import com.dodola.views.OneInfo;
import com.melritra.clostyle.Activity_Start;
import com.melritra.clostyle.Activity_TabHost;
import com.melritra.clostyle.AppTestBase;
import com.melritra.clostyle.ConstData;
import com.melritra.clostyle.LoginClosy;
import com.melritra.clostyle.comment.Favorite;
import com.melritra.clostyle.comment.view.Comment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import www.clostyle.dian.com.R;

public class MineTest extends AppTestBase {

	@Test
	public void mineTabListsPostsAndFavouritesShowsBigPhotosAndLogsOut() {
		// alice gets more favourites than one page holds (through the app's own Favorite)
		login("1", "alice");
		// The new favourites get record ids above 3, so listed(..., "id", 3) later keeps only the
		// seeded ones.
		for (String photo : new String[] { "301", "302", "303", "304" })
			new Favorite(photo, "1").addFarvorite();
		ActivityController<Activity_TabHost> app = startTabs();
		Activity_Mine mine = openMine(app, "alice");

		mine.findViewById(R.id.afterlogin_mydeliver).performClick();
		MyPhoto posts = (MyPhoto) loaded();
		loadMore(posts);
		// Only photoIds up to 1014 are seed data; posts uploaded by other tests get larger ids and
		// are skipped.
		assertEquals("1009,1008,1007,1006,1005,1004,1003,1002,1001", listed("photoId", "photoId", 1014));
		showsBig(posts, "http://images.example/photo/1009.png", ShowMyPhoto.class, 480);
		posts.findViewById(R.id.mine_back).performClick();
		assertSame(mine, child());

		mine.findViewById(R.id.afterlogin_myphoto).performClick();
		MyFavorite favs = (MyFavorite) loaded();
		assertEquals(3, favs.ActivityId);
		// the first page's items carry their description
		assertFalse(("," + listed("description", "id", 1 << 30) + ",").contains(",,"));
		loadMore(favs);
		// The seeded favourites come newest first, as records 3, 2 and 1.
		assertEquals("3,2,1", listed("id", "id", 3));
		assertEquals("202,1011,105", listed("photoId", "id", 3));
		assertEquals("沙滩裙,bob的夹克,粉色毛衣", listed("description", "id", 3));
		showsBig(favs, "http://images.example/photo/202.png", ShowMyFavorite.class, 600);
		favs.findViewById(R.id.mine_back).performClick();
		assertSame(mine, child());

		mine.findViewById(R.id.afterlogin_exit).performClick();
		assertEquals(4, ConstData.TouXiangSElect);
		assertEquals("", ConstData.userId);
		// Logout starts Activity_TabHost again. Delivering that intent with newIntent must land on
		// the home tab with button 0 checked and start nothing else.
		Intent home = nextStarted(mine);
		assertEquals(Activity_TabHost.class.getName(), home.getComponent().getClassName());
		app.newIntent(home);
		assertEquals(Activity_TabHost.TAB_HOME, app.get().getTabHost().getCurrentTabTag());
		assertEquals(R.id.radio_button0, ((RadioGroup) app.get().findViewById(R.id.main_radio)).getCheckedRadioButtonId());
		assertNull(shadowOf((Activity) app.get()).getNextStartedActivity());
		// After logout, the mine tab opens LoginClosy instead of Activity_Mine.
		app.get().findViewById(R.id.radio_button4).performClick();
		assertEquals(LoginClosy.class.getName(), nextStarted(app.get()).getComponent().getClassName());
	}

	@Test
	public void anotherAccountSeesItsOwnNameAndPostsAndBackKeyReturns() {
		login("1", "alice");
		ActivityController<Activity_TabHost> app = startTabs();
		Activity_Mine mine = openMine(app, "alice");
		mine.findViewById(R.id.afterlogin_exit).performClick();
		app.newIntent(nextStarted(mine));
		login("3", "bob");
		mine = openMine(app, "bob");
		mine.findViewById(R.id.afterlogin_mydeliver).performClick();
		loaded();
		assertEquals("1012,1011,1010", listed("photoId", "photoId", 1014));
		// Back through the group returns from the posts list to the same Activity_Mine.
		Activity_MineGroup.group_first.onBackPressed();
		assertSame(mine, child());
	}

	static void login(String id, String name) {
		ConstData.userId = id;
		ConstData.userName = name;
		ConstData.TouXiangSElect = ConstData.OWN_ACCOUNT;
	}

	static ActivityController<Activity_TabHost> startTabs() {
		Activity start = Robolectric.buildActivity(Activity_Start.class).setup().get();
		// The tab host is built from the intent that Activity_Start sends.
		return Robolectric.buildActivity(Activity_TabHost.class, nextStarted(start)).setup();
	}

	static Activity_Mine openMine(ActivityController<Activity_TabHost> app, String name) {
		app.get().findViewById(R.id.radio_button4).performClick();
		Activity_Mine mine = (Activity_Mine) child();
		// afterlogin_qqnum is expected to hold the logged-in user's name.
		assertEquals(name, ((TextView) mine.findViewById(R.id.afterlogin_qqnum)).getText().toString());
		return mine;
	}

	static Activity child() {
		return Activity_MineGroup.group_first.getLocalActivityManager().getCurrentActivity();
	}

	/** The group's current list, once its first page is shown. */
	public static ContentActivity loaded() {
		final ContentActivity list = (ContentActivity) child();
		// listAdapter is set once the first page is shown, so waiting for it marks the end of the
		// first load.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.listAdapter != null;
			}
		});
		return list;
	}

	static void loadMore(final ContentActivity list) {
		list.newsLoadMore.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getFlag() == 0;
			}
		});
		// After one load more, the shared newsLeft holds two pages.
		assertEquals(2, ContentActivity.newsLeft.getNewsInfos().size());
	}

	/** Field name of the listed items whose field key is at most max (seed data), in list order. */
	static String listed(String name, String key, int max) {
		List<String> out = new ArrayList<String>();
		for (OneInfo page : ContentActivity.newsLeft.getNewsInfos())
			for (DuitangInfo item : page.getOnePage())
				if (Integer.parseInt(field(item, key)) <= max)
					out.add(field(item, name));
		return String.join(",", out);
	}

	public static String field(Object o, String name) {
		try {
			// getDeclaredField sees only fields declared on the object's own class. Any failure,
			// including a field that is not a String, becomes an AssertionError.
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (String) f.get(o);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Taps the photo in the grid; the detail screen's current page gets the big bitmap. */
	static <T extends Comment> void showsBig(ContentActivity list, String img, Class<T> shows, final int width) {
		// The cell is found by its tag, which is the photo's image URL.
		list.newsListLayout.findViewWithTag(img).findViewById(R.id.news_pic).performClick();
		Intent tap = nextStarted(list);
		assertEquals(shows.getName(), tap.getComponent().getClassName());
		ActivityController<T> c = Robolectric.buildActivity(shows, tap).setup();
		final ImageView page = (ImageView) c.get().imagePageViews.get(
				c.get().setSelect(tap.getIntExtra("page", 0), tap.getIntExtra("location", 0)));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return page.getDrawable() instanceof BitmapDrawable
						&& ((BitmapDrawable) page.getDrawable()).getBitmap().getWidth() == width;
			}
		});
		c.destroy();
	}
}
