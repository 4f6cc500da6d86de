/*
 * Drives the shop and promotions tabs through Robolectric, starting from the tab host. The shop
 * tab's WebView opens at SHOP, follows a link through its WebViewClient and goes back through its
 * history on Back. Back on the shop's first page leads to the home tab instead. The promotions
 * list shows three titles, and tapping one starts RelatedAd on that item's link. openTab switches
 * tabs by clicking a button, and visited must follow each load so the shadow WebView has history
 * for goBack to use.
 */
package com.melritra.clostyle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.melritra.clostyle.relatedgoods.RelatedAd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import www.clostyle.dian.com.R;

public class ShopAndPromotionsTest extends AppTestBase {

	static final String SHOP = "http://www.shop.example/";

	/**
	 * The tab switches only when its radio button is clicked, so getCurrentActivity returns the
	 * new tab's activity only after performClick.
	 */
	static Activity openTab(Activity_TabHost tabs, int button) {
		tabs.findViewById(button).performClick();
		return tabs.getCurrentActivity();
	}

	/** Robolectric's WebView keeps no history of its own: record the page the app loaded, as WebView does. */
	static void visited(WebView web) {
		shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void shopTabShowsTheShopAndBackGoesBackInItsHistory() {
		Activity_TabHost tabs = startApp();
		Activity buy = openTab(tabs, R.id.radio_button1);
		WebView web = (WebView) buy.findViewById(R.id.webview);
		assertEquals(SHOP, shadowOf(web).getLastLoadedUrl());
		visited(web);
		// Calls the app's client the way a tapped link would; the assertion after it shows that
		// the client loads the URL into the same WebView.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, SHOP + "goods/1");
		assertEquals(SHOP + "goods/1", shadowOf(web).getLastLoadedUrl());
		visited(web);
		// on a device (touch mode) the tab content holds focus and Back reaches the shop; Robolectric's
		// tab indicator keeps focus instead, so deliver Back to the shop as the system would
		buy.onBackPressed();
		// With two history entries (SHOP, then goods/1), Back makes exactly one goBack call, shows
		// SHOP again and starts no other activity.
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertEquals(SHOP, web.getUrl());
		assertNull(shadowOf(buy).getNextStartedActivity());
	}

	@Test
	public void backOnTheShopsFirstPageReturnsToHomeTab() {
		// The tab host is built with the intent that Activity_Start itself sends, so it starts the
		// way the app starts it.
		Intent start = nextStarted(Robolectric.buildActivity(Activity_Start.class).setup().get());
		ActivityController<Activity_TabHost> tabs = Robolectric.buildActivity(Activity_TabHost.class, start).setup();
		Activity buy = openTab(tabs.get(), R.id.radio_button1);
		// Only one history entry is recorded, so the WebView cannot go back and Back leaves the
		// shop instead.
		visited((WebView) buy.findViewById(R.id.webview));
		buy.onBackPressed();
		// newIntent hands the intent started by Back to the existing tab host, which must then
		// switch to the home tab.
		tabs.newIntent(nextStarted(buy));
		assertEquals(Activity_TabHost.TAB_HOME, tabs.get().getTabHost().getCurrentTabTag());
	}

	@Test
	public void promotionsTabListsTitlesAndTapOpensItsLink() {
		Activity promos = openTab(startApp(), R.id.radio_button2);
		final ListView list = (ListView) promos.findViewById(R.id.activity_list);
		// The list fills asynchronously, so the test waits for its three rows before reading their
		// titles.
		waitFor(() -> list.getChildCount() == 3);
		String[] titles = { "春季新品八折", "夏装满200减50", "配饰买一送一" };
		for (int i = 0; i < 3; i++)
			assertEquals(titles[i], ((TextView) list.getChildAt(i).findViewById(R.id.activity_item)).getText().toString());
		// Taps the second row (position 1, id 1), whose link is expected to be SHOP + "goods/7".
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent open = nextStarted(promos);
		assertEquals(RelatedAd.class.getName(), open.getComponent().getClassName());
		Activity page = Robolectric.buildActivity(RelatedAd.class, open).setup().get();
		assertEquals(SHOP + "goods/7", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
