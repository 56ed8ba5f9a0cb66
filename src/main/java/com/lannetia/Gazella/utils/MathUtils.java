package com.lannetia.Gazella.utils;

/**
 * 数值转换
 */
public class MathUtils {
	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	/**
	 * 字节数组转十六进制字符串：每个字节两位，无分隔符
	 */
	public static String bytes2HexString(byte[] b) {
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (int i = 0; i < b.length; i++) {
			sb.append(HEX[(b[i] >> 4) & 0x0F]);
			sb.append(HEX[b[i] & 0x0F]);
		}
		return sb.toString();
	}
}
