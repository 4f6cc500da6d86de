/*
 * Shows a goods link, passed in the "link" extra, in a WebView with JavaScript and zoom enabled,
 * with a progress dialog while the page loads. onCreate opens dialog 0, which makes onCreateDialog
 * build ad_dialog. MyWebViewClient dismisses that same dialog when a page finishes or fails. Links
 * inside the page stay in the WebView, and the back key walks its history before closing the
 * activity.
 */
package com.melritra.clostyle.relatedgoods;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import www.clostyle.dian.com.R;

public class RelatedAd extends Activity {
	final Activity activity=this;
	private WebView ad_webView=null;
	private Button backButton=null;
	private ProgressDialog ad_dialog;
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// When RelatedGoods relaunches with SINGLE_TOP and CLEAR_TOP, the existing instance gets
		// the new link here and loads it into the same WebView. setIntent keeps getIntent in step
		// with it.
		setIntent(intent); // 更新当前Intent
		ad_webView.loadUrl(intent.getStringExtra("link"));
		Log.i("活动广告", "onNewIntent");
	}
	//***************************************************************************************
	//**                   函数名：back
	//**	   调用者：返回按钮，onBackPressed
	//**	   功能：返回上一页
	//**
	//***************************************************************************************
	private void back(){
		this.finish();
	}
	//***************************************************************************************
	//**                   函数名：onCreate
	//**	   调用者：初始化
	//**	   功能：新建
	//**	   参数说明：
	//**	         savedInstanceState：
	//***************************************************************************************
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// showDialog calls onCreateDialog on first use, and that is what assigns ad_dialog. The
		// client callbacks below dismiss that field.
		this.showDialog(0);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ad_url_jmp);
		
		backButton = (Button)findViewById(R.id.photograph);
		//返回按钮监听
		backButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view ) {
				back();
			}
		});
        
        //绑定webView
        ad_webView = (WebView)findViewById(R.id.webview);
        
        ad_webView.getSettings().setJavaScriptEnabled(true);

      //设置显示缩放工具
        ad_webView.getSettings().setBuiltInZoomControls(true);
      //设置支持缩放
        ad_webView.getSettings().setSupportZoom(true);
      
        
        ad_webView.loadUrl(getIntent().getStringExtra("link"));
    
        
        ad_webView.setWebViewClient(new MyWebViewClient());
	}
    //在当前webView内打开链接，加载结束或出错时关闭dialog
    private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		 {
		  // Loading the URL here and returning true keeps navigation inside this WebView instead
		  // of passing it to another app.
		  view.loadUrl(url);
		  return true;
		 }
		@Override
		public void onPageFinished(WebView view, String url) {
			ad_dialog.dismiss();
		}
		//当加载网页发生错误触发的事件
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			  super.onReceivedError(view, errorCode, description, failingUrl);
			  ad_dialog.dismiss();

			
			}
	}
	
	//dialog的创建
	@Override
	protected Dialog onCreateDialog(int id) {
		ad_dialog = new ProgressDialog(this);
		ad_dialog.setIndeterminate(true);//不确定进度
		ad_dialog.setMessage("正在加载，请稍候！");
		// Cancelable lets the back key close the dialog while a page is still loading.
		ad_dialog.setCancelable(true);//点击后退取消dialog
		return ad_dialog;
	}

	//***************************************************************************************
	//**                         重载返回键的函数
	//**	   参数说明：
	//**	         表示按下返回键触发
	//**
	//***************************************************************************************
	@Override  
	public void onBackPressed(){  
		// Steps back through pages opened in the WebView; only when no history is left does it
		// finish the activity.
		if (ad_webView.canGoBack()) {  
			ad_webView.goBack();  
		}  
		else if (!ad_webView.canGoBack()) {
			back();
		}
	}  
}
