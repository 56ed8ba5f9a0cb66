package com.welmedor.framework.license;

import org.w3c.dom.Document;

/**
 * 系统运行信息：运行模式和授权状态。
 */
public class SystemInfo {

	/** 授权文件 */
	public static Document _LICENSE_DOC = null;

	/** 本机识别码 */
	public static String _MACHINE_MAC = null;

	/** 操作系统 */
	public static String _OP = null;

	/** 运行模式：online（在线，使用缓存）、develop（开发） */
	private static String _SYSTEM_MODE = "develop";

	/** 是否已注册，由Threed.AA()校验授权文件后设置 */
	static boolean _REGISTED = false;

	public static void setSystemMode(String sMode) {
		if (sMode != null) _SYSTEM_MODE = sMode.trim();
	}

	public static boolean isOnline() {
		return "online".equalsIgnoreCase(_SYSTEM_MODE);
	}

	public static boolean isDevelop() {
		return "develop".equalsIgnoreCase(_SYSTEM_MODE);
	}

	public static boolean getSoftwareRegisted() {
		return _REGISTED;
	}
}
