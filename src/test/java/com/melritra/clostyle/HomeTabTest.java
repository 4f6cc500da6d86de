/*
 * Checks the home tab and the tab bar through Robolectric. It covers the topic grid and flipping
 * ads after start, fling and tap handling on the ads, opening a topic, switching tabs with the
 * radio buttons, the Mine tab's login detour and the quit prompt on Back. Screens inside the home
 * tab are read from Activity_MainAppGroup's LocalActivityManager.
 */
package com.melritra.clostyle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import www.clostyle.dian.com.R;

public class HomeTabTest extends AppTestBase {

	/**
	 * Returns the home tab's visible child screen, which changes as pages open and close.
	 */
	static Activity current() {
		return Activity_MainAppGroup.group_first.getLocalActivityManager().getCurrentActivity();
	}

	/** The Back key as the system delivers it to the tab screen. */
	static void pressBack(Activity tabs) {
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	static MotionEvent at(float x) {
		// Only x varies and y stays 50, so onFling sees a purely horizontal distance.
		return MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, 50, 0);
	}

	static ViewFlipper ads(Activity home) {
		return (ViewFlipper) home.findViewById(R.id.advertisement);
	}

	@Test
	public void startShowsTopicGridAndFlippingAds() {
		startApp();
		Activity home = current();
		final GridView grid = (GridView) home.findViewById(R.id.AppView);
		assertEquals(3, grid.getChildCount());
		assertEquals("夏装", ((TextView) grid.getChildAt(1).findViewById(R.id.App_ItemText)).getText().toString());
		// The three topic icons load in the background, so the test waits until each one has a
		// drawable.
		waitFor(() -> {
			for (int i = 0; i < 3; i++)
				if (((ImageView) grid.getChildAt(i).findViewById(R.id.App_ItemImage)).getDrawable() == null)
					return false;
			return true;
		});
		ViewFlipper ads = ads(home);
		assertEquals(3, ads.getChildCount());
		for (int i = 0; i < 3; i++)
			assertEquals(480, ((BitmapDrawable) ads.getChildAt(i).getBackground()).getBitmap().getWidth());
		assertTrue(ads.isFlipping());
	}

	@Test
	public void flingShowsNextAd() {
		startApp();
		Activity_MainApp home = (Activity_MainApp) current();
		// Moving from 300 to 220 is an 80 px left fling, which goes from ad 0 to ad 1.
		assertTrue(home.onFling(at(300), at(220), -1000, 0));
		assertEquals(1, ads(home).getDisplayedChild());
	}

	@Test
	public void flingOf50pxOrLessChangesNothingAndRightFlingGoesBack() {
		startApp();
		Activity_MainApp home = (Activity_MainApp) current();
		// Moves of exactly 50 px either way are refused and leave ad 0 showing.
		assertFalse(home.onFling(at(300), at(250), -1000, 0));
		assertFalse(home.onFling(at(250), at(300), 1000, 0));
		assertEquals(0, ads(home).getDisplayedChild());
		// An 80 px right fling from ad 0 wraps around to the last of the three ads, ad 2.
		assertTrue(home.onFling(at(220), at(300), 1000, 0));
		assertEquals(2, ads(home).getDisplayedChild());
	}

	@Test
	public void adTapOpensItsLinkInTheGroupAndBackReturns() {
		startApp();
		Activity_MainApp home = (Activity_MainApp) current();
		home.onFling(at(300), at(200), -1000, 0);
		// The tap opens the shown ad's link in a page inside the home group.
		home.onSingleTapUp(at(100));
		AdWebView page = (AdWebView) current();
		assertEquals("http://www.shop.example/goods/5", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		// The page's photograph button acts as its back button and makes home current again.
		page.findViewById(R.id.photograph).performClick();
		assertSame(home, current());
		// the page is reused for the next ad and loads that ad's link
		home.onFling(at(300), at(200), -1000, 0);
		home.onSingleTapUp(at(100));
		assertSame(page, current());
		assertEquals("http://www.shop.example/goods/7", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void adTapWithoutAdsDoesNothing() {
		// With no ad data, the group is built on its own, and a tap must then leave home in place.
		ConstData.AdData.clear();
		Robolectric.buildActivity(Activity_MainAppGroup.class).setup();
		Activity_MainApp home = (Activity_MainApp) current();
		home.onSingleTapUp(at(100));
		assertSame(home, current());
	}

	@Test
	public void topicTapOpensThatTopicAndBackReturns() {
		startApp();
		Activity home = current();
		GridView grid = (GridView) home.findViewById(R.id.AppView);
		// The item at position 1 opens a topic whose appCate is "2", and its back button returns
		// to the same home instance.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Activity_MainItemApp topic = (Activity_MainItemApp) current();
		assertEquals("2", topic.appCate);
		topic.findViewById(R.id.itemApp_back).performClick();
		assertSame(home, current());
	}

	@Test
	public void radioButtonsSwitchTabs() {
		Activity_TabHost tabs = startApp();
		int[] buttons = { R.id.radio_button1, R.id.radio_button2, R.id.radio_button3, R.id.radio_button0 };
		String[] tags = { Activity_TabHost.TAB_BUY, Activity_TabHost.TAB_ACTIVE, Activity_TabHost.TAB_ANGEL,
				Activity_TabHost.TAB_HOME };
		for (int i = 0; i < buttons.length; i++) {
			tabs.findViewById(buttons[i]).performClick();
			assertEquals(tags[i], tabs.getTabHost().getCurrentTabTag());
		}
		// The Mine tab opens only while logged in, so the test fills the login fields first.
		ConstData.userId = "1";
		ConstData.userName = "alice";
		ConstData.TouXiangSElect = ConstData.OWN_ACCOUNT;
		tabs.findViewById(R.id.radio_button4).performClick();
		assertEquals(Activity_TabHost.TAB_MINE, tabs.getTabHost().getCurrentTabTag());
	}

	@Test
	public void mineWhileLoggedOutOpensLoginAndKeepsTheTab() {
		Activity_TabHost tabs = startApp();
		tabs.findViewById(R.id.radio_button2).performClick();
		// While logged out, the Mine button starts LoginClosy carrying the previously checked
		// button, and the radio group and tab stay on that button.
		tabs.findViewById(R.id.radio_button4).performClick();
		Intent login = nextStarted(tabs);
		assertEquals(LoginClosy.class.getName(), login.getComponent().getClassName());
		assertEquals(R.id.radio_button2, login.getIntExtra("Activity", 0));
		assertEquals(R.id.radio_button2, ((RadioGroup) tabs.findViewById(R.id.main_radio)).getCheckedRadioButtonId());
		assertEquals(Activity_TabHost.TAB_ACTIVE, tabs.getTabHost().getCurrentTabTag());
	}

	@Test
	public void backOnHomeAsksWhetherToQuit() {
		Activity_TabHost tabs = startApp();
		pressBack(tabs);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("确认退出吗？", shadowOf(dialog).getMessage().toString());
		// The prompt only asks, and the tab screen keeps running.
		assertFalse(tabs.isFinishing());
	}
}
