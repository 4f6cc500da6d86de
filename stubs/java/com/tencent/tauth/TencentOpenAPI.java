/*
 * Login and sharing finish on a new thread with no network call, unlike the real QQ SDK, which
 * contacts QQ's servers: tokens come from a hash, and shares go into the static list.
 */
package com.tencent.tauth;

import android.content.Context;
import android.os.Bundle;

import com.tencent.tauth.http.Callback;

import java.util.ArrayList;
import java.util.List;

/**
 * QQ 开放平台 SDK 的替身（真正的 SDK 在这里拿不到），只按调用者 QqSharePic、LoginClosy 用到的成员写成。
 * 登录：登入它持有的 QQ 账号 openId；分享：记在 shares 里。回调都在新线程里发出，调用者自己转到 UI 线程。
 */
public class TencentOpenAPI {
	/** 替身持有的 QQ 账号，测试可以换成别的；为空时登录失败 */
	public static String openId = "qq-user-openid";
	/** 分享过的内容，下标即 share id */
	public static final List<Bundle> shares = new ArrayList<Bundle>();

	public static void login(Context context, final String appId, final Callback callback) {
		final String id = openId;
		new Thread() {
			public void run() {
				if (id == null || id.length() == 0) {
					callback.onFail(-1, "没有可登录的QQ账号");
					return;
				}
				Bundle b = new Bundle();
				b.putString("access_token", "token-" + Integer.toHexString((appId + id).hashCode()));
				b.putString("openid", id);
				callback.onSuccess(b);
			}
		}.start();
	}

	public static void addShare(final String accessToken, String appId, final String openId,
			final Bundle bundle, final Callback callback) {
		new Thread() {
			public void run() {
				if (accessToken == null || accessToken.length() == 0 || openId == null || openId.length() == 0) {
					callback.onFail(-1, "access token或open id为空");
				} else if (bundle == null || bundle.getString("title") == null || bundle.getString("url") == null) {
					callback.onFail(-1, "缺少title或url");
				} else {
					int id;
					synchronized (shares) {
						shares.add(bundle);
						id = shares.size() - 1;
					}
					callback.onSuccess(String.valueOf(id));
				}
			}
		}.start();
	}
}
