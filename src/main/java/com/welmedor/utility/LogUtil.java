package com.welmedor.utility;

/**
 * 框架日志输出。
 */
public class LogUtil {

	public static boolean _LOG = false;

	public static void println(Object msg) {
		if (_LOG) System.out.println(msg);
	}

	public static void info(String msg) {
		if (_LOG) System.out.println("INFO:" + msg);
	}

	public static void error(String msg) {
		System.err.println("ERROR:" + msg);
	}
}
