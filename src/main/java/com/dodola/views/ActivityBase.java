/*
 * Base activity that adds a connectivity check for screens that fetch data.
 */
package com.dodola.views;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 需要联网的界面的基类
 */
public class ActivityBase extends Activity {

	/**
	 * 是否有可用的网络连接
	 */
	public boolean checkConnection() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when no network is active, and that counts as offline.
		return info != null && info.isConnected();
	}
}
