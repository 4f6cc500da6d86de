/*
 * Shop tab. It loads the shop page in a JavaScript-enabled WebView and keeps followed links inside
 * it. Back steps through the web history until none is left.
 */
package com.melritra.clostyle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import www.clostyle.dian.com.R;

/**
 * 购物选项卡：在WebView中打开商城页面
 */
public class Activity_Buy extends Activity {

	private WebView webview;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tabhost_buy);
		Log.i("购物", "onCreate");
		webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		// 在当前webView内打开链接
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loading the URL here stops the system from handing the link
				// to another app.
				view.loadUrl(url);
				return true;
			}
		});
		webview.loadUrl("http://www.shop.example/");
	}

	/**
	 * 网页能后退就后退，否则回到主界面
	 */
	@Override
	public void onBackPressed() {
		if (webview.canGoBack()) {
			webview.goBack();
		} else {
			// CLEAR_TOP with SINGLE_TOP brings an existing Activity_TabHost forward and delivers
			// the intent to it rather than making a new one. This activity is not finished.
			Intent intent = new Intent(this, Activity_TabHost.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
	}
}
