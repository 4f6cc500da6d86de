/*
 * Click handler that shares a fixed picture to QQ Zone through TencentOpenAPI.addShare, using the
 * access token and open id held in ConstData. It needs the activity's conditions met first, shows
 * dialog 0 while the request runs, and both callbacks post back to the UI thread to close that
 * dialog and report the outcome.
 */
package com.DalmeZa.oauth.share;

import android.os.Bundle;
import android.view.View;

import com.tencent.tauth.TencentOpenAPI;
import com.tencent.tauth.http.Callback;
import com.tencent.tauth.http.TDebug;
import com.melritra.clostyle.ConstData;
import com.melritra.clostyle.LoginClosy;

public class QqSharePic implements View.OnClickListener
{	
	private LoginClosy mActivity;
	public QqSharePic(LoginClosy activity)
	{
		mActivity = activity;
	}
	
	public void onClick(View v) 
	{
		// Without a token and open id it only shows a hint and returns, before any dialog is
		// opened.
		if (!mActivity.satisfyConditions())
		{
			TDebug.msg("请先获取access token和open id", mActivity);
			return;
		}
		mActivity.showDialog(0);
		String sharepic = "http://images.example/share/sample.jpg";
		Bundle bundle = new Bundle();
		bundle.putString("title",  "来自示例品牌的图片分享");
		bundle.putString("url", "http://www.qq.com");
		bundle.putString("comment",  "这里写分享理由");
		bundle.putString("images",  sharepic);
		TencentOpenAPI.addShare(ConstData.qq_mAccessToken, "YOUR_QQ_APP_ID", ConstData.qq_mOpenId, bundle, new Callback()
		{
			public void onSuccess(final Object obj)
			{
				// Dialog and message calls touch views, so they are posted to the UI thread rather
				// than run in the callback.
				mActivity.runOnUiThread(new Runnable()
				{
					public void run()
					{
						mActivity.dismissDialog(0);
						mActivity.showMessage("分享到QQ空间返回数据", "share_id: "+obj.toString());
					}
				});
			}

			// ret and msg are the failure code and text from the API, shown together as "ret:
			// msg".
			public void onFail(final int ret, final String msg)
			{
				mActivity.runOnUiThread(new Runnable()
				{
					public void run()
					{
						mActivity.dismissDialog(0);
						TDebug.msg(ret+": "+msg, mActivity);
					}
				});

			}
		});
		
	}
}
