/*
 * Shows an ad page, whose link arrives as the "ad" extra, in an in-app WebView while a progress
 * dialog covers loading. The dialog is created through showDialog(0) and onCreateDialog. The
 * WebView client dismisses it when the page finishes or fails, and it is dismissed at once when
 * the link is not http or https. The activity runs inside the Activity_MainAppGroup group: the
 * dialog is built on the parent activity, and leaving swaps Activity_MainApp back into the content
 * view of group_first.
 */
package com.melritra.clostyle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import www.clostyle.dian.com.R;

/**
 * 
 * @类名:AdWebView
 * @功能:显示点击广告
 */
public class AdWebView extends Activity{

	private WebView ad_webView;
	final Activity activity = this;
	private ProgressDialog ad_dialog;

	/**
	 * 复用此Activity时，加载新Intent里的广告链接
	 */
	@Override
	protected void onNewIntent(Intent intent) {

		super.onNewIntent(intent);
		if(intent!=null){
			setIntent(intent);
			Log.i("广告","onNewIntent");  
			// Activity caches managed dialogs per id, so this shows the existing ad_dialog again
			// rather than calling onCreateDialog a second time.
			showDialog(0);	
			Log.i("ad",intent.getStringExtra("ad")+"");
			
			ad_webView.clearView();
			String adUrl = intent.getStringExtra("ad");
			if(isWebUrl(adUrl)){
				ad_webView.loadUrl(adUrl);
			}else if(ad_dialog!=null){
				ad_dialog.dismiss();
			}
		}
	
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before the layout is set so that ad_dialog already exists when InitWebView may
		// need to dismiss it.
		showDialog(0);	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ad_url_jmp); 
		InitBack();
		InitWebView();
		
	}
	
	/**
	 * 
	 * @Title:InitBack 
	 * @Description:初始化返回键，会跳转到首页
	 * @return:void
	 */
	private void InitBack() {
		Button backButton = (Button) findViewById(R.id.photograph);
		backButton.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {			
				back();
			}
		});		
	}

	/**
	 * 
	 * @Title:InitWebView 
	 * @Description:初始化WebView,显示广告网页
	 * @return:void
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void InitWebView() {
		ad_webView = (WebView) findViewById(R.id.webview);
		ad_webView.getSettings().setJavaScriptEnabled(true);
		ad_webView.getSettings().setBuiltInZoomControls(true);
		ad_webView.getSettings().setSupportZoom(true);
		Log.i("ad",getIntent().getStringExtra("ad")+"广告链接");
		String adUrl = getIntent().getStringExtra("ad");
		if(isWebUrl(adUrl)){
			ad_webView.loadUrl(adUrl); 
		}else if(ad_dialog!=null){
			ad_dialog.dismiss();
		}
		ad_webView.setWebViewClient(new MyWebViewClient());
	}

	private static boolean isWebUrl(String url) {
		if(url==null){
			return false;
		}
		String scheme = Uri.parse(url).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}
	private class MyWebViewClient extends WebViewClient {

		/*
		 * 在当前WebView中打开链接，不进入系统浏览器
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if(isWebUrl(url)){
				view.loadUrl(url);
			}
			// Always true, so a link is never handed to another app; links that are not http or
			// https are simply dropped.
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			ad_dialog.dismiss();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			ad_dialog.dismiss();
		}

	}
	@Override
	protected Dialog onCreateDialog(int id) {
		// Built on getParent() because this activity is embedded in an activity group; when it
		// runs on its own, the parent is null.
		ad_dialog = new ProgressDialog(getParent());
		ad_dialog.setIndeterminate(true);
		ad_dialog.setMessage("正在加载，请稍候！");
		ad_dialog.setCancelable(true);
		return ad_dialog;
	}
	
	
	
	/**
	 * webview可以回退并且有不进入系统浏览器的功能
	 */
	@Override
	public void onBackPressed() {
		Log.i("网页", "回退键");
		if(ad_webView.canGoBack()==true){
			ad_webView.goBack();
		}else {
			if(ad_webView.canGoBack()==false){
				back();
			}		
		}
	}
	
	/**
	 * 
	 * @Title:back 
	 * @Description:返回到首页
	 * @return:void
	 */
	private void back() {
		Intent intent = new Intent(AdWebView.this,Activity_MainApp.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Starts or reuses Activity_MainApp under the id "Activity_MainApp" in the group's
		// LocalActivityManager and makes its window the group's content, replacing this page.
		Window w=Activity_MainAppGroup.group_first.getLocalActivityManager().startActivity("Activity_MainApp",intent);
		View v=w.getDecorView();
		Activity_MainAppGroup.group_first.setContentView(v);
	}
}
