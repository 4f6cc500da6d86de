package com.tencent.tauth.http;

/**
 * QQ 开放平台 SDK 的替身（真正的 SDK 在这里拿不到），只按调用者 QqSharePic、LoginClosy 用到的成员写成。
 * @功能:登录、分享的结果回调
 */
public interface Callback {
	void onSuccess(Object obj);

	void onFail(int ret, String msg);
}
