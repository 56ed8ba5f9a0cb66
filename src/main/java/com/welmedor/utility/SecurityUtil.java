package com.welmedor.utility;

import android.util.Base64;

import java.security.MessageDigest;

/**
 * 加密工具类。
 */
public class SecurityUtil {

	/**
	 * 数据库连接用户名、密码的编码：iMode 1 编码，2 解码。
	 */
	public static String getPassword(String s, int iMode) {
		try {
			if (iMode == 2) return new String(Base64.decode(s, Base64.NO_WRAP), "UTF-8");
			return Base64.encodeToString(s.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (Exception e) {
			return s;
		}
	}

	public static String sha256(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(s.getBytes("UTF-8"));
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < digest.length; i++) {
				sb.append(String.format("%02x", digest[i] & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
