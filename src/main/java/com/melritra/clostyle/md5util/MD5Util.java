/*
 * Builds the check strings sent with requests. Each is the MD5 digest, as 32 lower-case hex
 * digits, of the shared key alone or of a user id followed by the key.
 */
package com.melritra.clostyle.md5util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 
 * @类名:MD5Util
 * @功能:生成向服务器提交数据时的校验串
 */
public class MD5Util {
	/** 与服务器约定的校验密钥 */
	public static final String KEY = "clostyle";

	/** 客户端校验串：KEY 的 MD5 */
	public static String getVeriId() {
		return md5(KEY);
	}

	/** 用户校验串：userId 与 KEY 连接后的 MD5 */
	public static String getState(String userId) {
		return md5(userId + KEY);
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// The mask turns the signed byte into 0..255, so -1 prints as ff; %02x pads 10 to
				// 0a.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
