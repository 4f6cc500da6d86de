/*
 * Static fields shared by every screen: login state and user identity that LoginClosy sets, QQ
 * tokens, the image directory, and the lists Activity_Start fills.
 */
package com.melritra.clostyle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 
 * @类名:ConstData
 * @功能:全局共享的数据：登录状态、用户信息、专题与广告列表
 */
public class ConstData {
	/**
	 * 4 表示未登录；登录后为账号所属平台的编号，也是发给服务器的 regType
	 */
	public static int TouXiangSElect = 4;
	/** 本站账号的平台编号 */
	public static final int OWN_ACCOUNT = 1;
	/** QQ 账号的平台编号 */
	public static final int QQ_ACCOUNT = 2;

	/**
	 * These stay empty strings until loggedIn fills them from the login reply.
	 */
	public static String userId = "";
	public static String userName = "";
	public static String forxx_nickname = "";

	/**
	 * These are null until a QQ login succeeds; satisfyConditions treats null and empty alike.
	 */
	public static String qq_mAccessToken = null;
	public static String qq_mOpenId = null;

	/** 压缩后的上传图片保存在外部存储下的这个目录 */
	public static String picpath = "clostyle/";

	/** 专题：appCate, name, img */
	public static List<Map<String, Object>> AppPhotoList = new ArrayList<Map<String, Object>>();
	/** 广告：img, link */
	public static List<Map<String, Object>> AdData = new ArrayList<Map<String, Object>>();
}
