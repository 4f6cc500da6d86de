package com.tencent.tauth.http;

import android.content.Context;
import android.widget.Toast;

/**
 * QQ 开放平台 SDK 的替身（真正的 SDK 在这里拿不到），只按调用者 QqSharePic、LoginClosy 用到的成员写成。
 * @功能:用 Toast 显示一条消息
 */
public class TDebug {
	public static void msg(String text, Context context) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
